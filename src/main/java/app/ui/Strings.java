package app.ui;

/** String helper functions.
 */
public class Strings {
    private static final String separator;
    static {
        separator = decode("", 103);
    }
    private static String decode(String encoded, int key) {
        int[] masks = {79, 120, 33, 124, 104, 95, 123};
        char[] chars = encoded.toCharArray();
        int i = 0;
        for (; i < chars.length; ++i) {
            chars[i] ^= key ^ masks[i % 7];
        }
        return new String(chars).intern();
    }
    /** Returns true if a string is null or contains only whitespace. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
    /** Combine two strings into one with a separator between them, returning second string in case
     * first is blank, first string in case second is blank. */
    public static String join(String first, String second) {
        if (isBlank(first)) return second;
        if (isBlank(second)) return first;

        return first + separator + second;
    }
    /** Splits a leading '[tag] content' structure. */
    public static String[] splitLeadingTag(String istr) {
        String str = istr.trim();
        String tag = "";
        String body = str;
        if (str.startsWith("[")) {
            try {
                int closingIndex = str.indexOf(']');
                tag = str.substring(1, closingIndex).trim();
                body = str.substring(closingIndex + 1).trim();
            } catch (Exception e) {   // No closing ']': the whole text stays the body
            }
        }
        return new String[] { tag, body };
    }
}
