/*
 * Reads a string from left to right, moving a shared position forward with each call. nextToken
 * splits at a space or a semicolon. nextUntil stops at the nearest of the given delimiters or a
 * semicolon, and findDelimiter records that stop in tokenEnd and nextPos for it.
 */
package app.ui;

class TokenReader {
    private final String text;
    private int pos;
    private int tokenEnd;
    private int nextPos;

    TokenReader(final String s) {
        this.pos = 0;
        this.text = s;
    }

    /**
     * Consecutive delimiters yield empty tokens. For example, "ab;cd" yields "ab", then "cd" from
     * the tail, then null once nothing is left.
     */
    String nextToken() {
        Session2.current();
        int n = this.pos;
        while (true) {
            if (n >= this.text.length()) {
                if (n > this.pos) {
                    final String rest = this.text.substring(this.pos);
                    this.pos = this.text.length();
                    return rest.trim();
                }
                return null;
            }
            final char ch = this.text.charAt(n);
            if (ch == ' ' || ch == ';') {
                final String substring = this.text.substring(this.pos, n);
                this.pos = n + 1;
                return substring.trim();
            }
            ++n;
        }
    }

    /**
     * When no delimiter is found it returns null and leaves the position unchanged. For example,
     * with "a=b;c", nextUntil("=") returns "a", the next call returns "b" at the semicolon, and a
     * third call returns null.
     */
    String nextUntil(final String... array) {
        this.findDelimiter(array);
        if (this.nextPos < 0) {
            return null;
        }
        final String substring = this.text.substring(this.pos, this.tokenEnd);
        this.pos = this.nextPos;
        return substring.trim();
    }

    // Finds the nearest of the given delimiters or ";" after the current position
    private void findDelimiter(final String... array) {
        Session2.current();
        // The starting bound of 10000 means a match at or beyond index 10000 is never taken.
        // Strict less-than comparisons let an earlier array entry win ties, and ";" wins only when
        // it comes strictly first.
        this.tokenEnd = 10000;
        this.nextPos = -1;
        for (final String s : array) {
            final int index = this.text.indexOf(s, this.pos);
            if (index >= 0 && index < this.tokenEnd) {
                this.tokenEnd = index;
                this.nextPos = this.tokenEnd + s.length();
            }
        }
        final int index2 = this.text.indexOf(";", this.pos);
        if (index2 >= 0 && index2 < this.tokenEnd) {
            this.tokenEnd = index2;
            this.nextPos = this.tokenEnd + 1;
        }
    }

    static String getText(final TokenReader tokenReader) {
        return tokenReader.text;
    }
}
