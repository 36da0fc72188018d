/*
 * Gives a NodeGraph a string form: a title string, built once in the static block, is passed to
 * Messages.format with the upper-case text style.
 */
package app.ui;

public class UpperTitled extends NodeGraph {

    @Override
    public String toString() {
        return Messages.format(title2, TextStyle.Upper);
    }

    private static final String title2;

    // Decodes the packed title string.
    static {
        // Each char is XORed with 41 ^ mask, where the mask is picked from seven constants by the
        // char's position modulo seven; the result is interned.
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 18;
                break;
            case 1:
                mask = 97;
                break;
            case 2:
                mask = 90;
                break;
            case 3:
                mask = 44;
                break;
            case 4:
                mask = 58;
                break;
            case 5:
                mask = 101;
                break;
            default:
                mask = 37;
            }
            chars[index] = (char) (chars[index] ^ (41 ^ mask));
            index++;
        }
        title2 = new String(chars).intern();
    }
}
