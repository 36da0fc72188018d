package app.ui;

/** The program's feature switches: named ones are read from the run configuration, the others are fixed. */
final class Features {

    private Features() {
    }

    /** A named feature, on when the run configuration sets it to true. */
    static boolean isEnabled(String name) {
        return ConfigLoader5.isEnabled(name);
    }

    static boolean isOn(String name) {
        return isEnabled(name);
    }

    static boolean isPresent(String name) {
        return isEnabled(name);
    }

    static boolean check(String name) {
        return isEnabled(name);
    }

    /** The optional menus (options, help, export formats) are shown. */
    static boolean isEnabled() {
        return true;
    }

    static boolean isPreview() {
        return true;
    }

    /** Undo and redo menus. */
    static boolean primaryEnabled() {
        return true;
    }

    static boolean secondaryEnabled() {
        return true;
    }

    /** Documents can be kept in plain files. */
    static boolean isPrimaryAvailable() {
        return true;
    }

    /** Documents cannot be kept in the document store (StreamSource). */
    static boolean isSecondaryAvailable() {
        return false;
    }

    /** A debug build is one run with assertions enabled. */
    static boolean isDebugBuild() {
        return Features.class.desiredAssertionStatus();
    }

    /** After a failed server the next one is tried. */
    static boolean allowFallback() {
        return true;
    }

    /** Responses are read whole, not just their first line. */
    static boolean readSingleLine() {
        return false;
    }
}
