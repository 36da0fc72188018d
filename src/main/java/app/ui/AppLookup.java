package app.ui;

/** The application's resource table; non-null, so the tree drag and drop and the entry dialog do their work. */
final class AppLookup {

    private static final String[] resources = new String[0];

    private AppLookup() {
    }

    static String[] getResources() {
        return resources;
    }
}
