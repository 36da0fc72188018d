package app.ui;

public class SystemProperties {
    /**
     * System property.
     */
    private static String systemProperty;

    /**
     * Is system property starting with the first prefix.
     */
    private static boolean matchOne;

    /**
     * Is system property starting with the second prefix.
     */
    private static boolean matchTwo;

    static {
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        decode("", '\u0006', 88, strings, 0);
        systemProperty = System.getProperty(strings[2], "");
        if (systemProperty != null) {
            matchOne = systemProperty.toLowerCase().startsWith(strings[1]);
            matchTwo = systemProperty.toLowerCase().startsWith(strings[0]);
        }
    }

    /**
     * Decodes the chunks of an encoded text; every chunk after the first is preceded by its length.
     * @param encoded encoded text
     * @param length  length of the first chunk
     * @param seed    value mixed into the key
     * @param out     array receiving the decoded texts
     * @param index   first index to fill
     * @return index after the last filled one
     */
    private static int decode(String encoded, int length, int seed, String[] out, int index) {
        for (int start = 0; encoded.length() > 0; ) {
            char[] chars = encoded.substring(start, start + length).toCharArray();
            for (int position = 0; position < chars.length; position++)
                chars[position] = (char) (chars[position] ^ (seed ^ key(position % 7)));
            out[index++] = new String(chars).intern();
            start += length;
            if (start >= encoded.length())
                return index;
            length = encoded.charAt(start++);
        }
        return index;
    }

    /**
     * @param position position within the key cycle
     * @return key value for the position
     */
    private static int key(int position) {
        switch (position) {
            case 0:
                return 33;
            case 1:
                return 31;
            case 2:
                return 55;
            case 3:
                return 32;
            case 4:
                return 50;
            case 5:
                return 3;
            default:
                return 3;
        }
    }

    /**
     * @return system property
     */
    public static String getSystemProperty() {
        return systemProperty;
    }

    /**
     * @return true if system property starts with the first prefix
     */
    public static boolean isMatchOne() {
        return matchOne;
    }

    /**
     * @return true if system property starts with the second prefix
     */
    public static boolean isMatchTwo() {
        return matchTwo;
    }
}
