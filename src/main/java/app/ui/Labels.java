/*
 * Holds a static string array shared through setStrings and getStrings, and declares evaluate for
 * subclasses to compute an int from a ContextProvider.
 */
package app.ui;

public abstract class Labels {

    private static String[] strings = null;
    static {
        if (getStrings() != null) {
            setStrings(new String[1]);
        }
    }

    public abstract int evaluate(ContextProvider p);

    public static void setStrings(String[] _strings) {
        strings = _strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
