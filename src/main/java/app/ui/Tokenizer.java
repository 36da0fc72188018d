/*
 * Scans a string left to right for a hand-written parser. peek looks at the next non-whitespace
 * character without consuming it, accept and acceptAny consume one matching character, and
 * readWord and readInt consume a run of word characters or digits. Every read first skips leading
 * whitespace and advances pos past it. Once pos reaches the input length, atEnd latches true, and
 * reads then return a space, an empty string or -1. fail logs the message together with the input
 * and throws.
 */
package app.ui;

/** Lexer over a string: single characters, words and integers, skipping whitespace. */
class Tokenizer {

    private final String input;
    /**
     * Start index of the most recently consumed token, set by accept, acceptAny, readWord and
     * readInt.
     */
    private int mark;
    private int pos;
    /**
     * Once set, this stays true, because updateEnd only ORs new results into it.
     */
    private boolean atEnd = false;

    Tokenizer(String input) {
        this.input = input;
        this.pos = 0;
        this.mark = 0;
    }

    boolean isAtEnd() {
        return atEnd;
    }

    private boolean updateEnd() {
        atEnd = atEnd | (pos >= input.length());
        return atEnd;
    }

    /**
     * At end of input this returns a space, so a caller comparing it with a non-space character
     * gets false. Skipping whitespace moves pos for good, even though no token is consumed.
     */
    char peek() {
        if (updateEnd()) {
            return ' ';
        }
        char c = input.charAt(pos);
        while (Character.isWhitespace(c)) {
            pos++;
            if (updateEnd()) {
                return ' ';
            }
            c = input.charAt(pos);
        }
        return c;
    }

    boolean accept(char prefix) {
        if (peek() == prefix) {
            // mark gets the index of the matched character, then pos steps past it.
            mark = pos++;
            return true;
        }
        return false;
    }

    boolean acceptAny(char[] chars) {
        char c = peek();
        for (char candidate : chars) {
            if (c == candidate) {
                mark = pos++;
                return true;
            }
        }
        return false;
    }

    String readWord() {
        if (updateEnd()) {
            return "";
        }
        char ch = input.charAt(pos);
        while (Character.isWhitespace(ch)) {
            pos++;
            if (updateEnd()) {
                return "";
            }
            ch = input.charAt(pos);
        }
        // A non-word character is left unconsumed; for "(abc" this returns an empty string with
        // pos still at '('.
        if (!isWordChar(ch)) {
            return "";
        }
        mark = pos;
        StringBuilder buf = new StringBuilder();
        while (true) {
            buf.append(ch);
            pos++;
            if (updateEnd()) {
                return buf.toString();
            }
            ch = input.charAt(pos);
            if (!isWordChar(ch)) {
                return buf.toString();
            }
        }
    }

    /**
     * Letters, digits and - _ . * all count, so "a.b*" reads as one word.
     */
    private boolean isWordChar(char ch) {
        return Character.isLetterOrDigit(ch) || ch == '-' || ch == '_' || ch == '.' || ch == '*';
    }

    int readInt() {
        if (updateEnd()) {
            return -1;
        }
        char ch = input.charAt(pos);
        while (Character.isWhitespace(ch)) {
            pos++;
            if (updateEnd()) {
                return -1;
            }
            ch = input.charAt(pos);
        }
        // Returns -1 without consuming when the next character is not a digit.
        if (!Character.isDigit(ch)) {
            return -1;
        }
        mark = pos;
        int value = 0;
        while (true) {
            // Digits build the value in base 10: for "42x" the value goes 4, then 42, and pos
            // stops at 'x'.
            value = value * 10 + (ch - '0');
            pos++;
            if (updateEnd()) {
                return value;
            }
            ch = input.charAt(pos);
            if (!Character.isDigit(ch)) {
                break;
            }
        }
        return value;
    }

    void fail(String format) throws Exception {
        raise(Messages.message(format));
    }

    void fail(String format, String arg) throws Exception {
        raise(Messages.message(format, arg));
    }

    /**
     * The thrown Exception has no message, so the formatted text reaches only the log.
     */
    private void raise(String message) throws Exception {
        DebugLog2.log(LogLevel.ERROR, tag, message, input);
        throw new Exception();
    }

    /** Tag passed to the error log. */
    private static final String tag = decode("");

    /**
     * Applies a position-dependent XOR, cycling through seven mask entries, then interns the
     * result.
     */
    private static String decode(String text) {
        int[] mask = {36, 51, 80, 6, 14, 46, 69};
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            chars[i] = (char) (chars[i] ^ (106 ^ mask[i % 7]));
            i++;
        }
        return new String(chars).intern();
    }
}
