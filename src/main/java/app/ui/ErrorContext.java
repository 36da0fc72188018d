/*
 * Holds two optional text values and an index, and renders itself as the first non-null of the two
 * texts. When both are null, it falls back to a string that decode builds once, when the class
 * loads.
 */
package app.ui;

class ErrorContext {
    String first;
    String second;
    int index;

    ErrorContext(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return first != null ? first : second != null ? second : text;
    }

    /**
     * As a static field, this is set when the class loads, before any instance exists, even though
     * it is declared after toString in the source.
     */
    private static final String text = decode("");

    // Reverses the XOR obscuring of a stored string
    private static String decode(String stored) {
        char[] chars = stored.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 60;
                    break;
            }
            // Each character is XORed with 13 combined with a mask chosen by position modulo 7, so
            // the pattern repeats every seven characters. Because XOR is its own inverse, running
            // the same step again restores the input.
            chars[i] = (char) (chars[i] ^ (13 ^ mask));
        }
        return new String(chars).intern();
    }
}
