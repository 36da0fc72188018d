package app.ui;

/** Process-wide switches the table and scale builders read: the primary one stops their loops early, the secondary one lets them run to the end. */
final class RuntimeFlags {

    private RuntimeFlags() {
    }

    static boolean isPrimaryEnabled() {
        return false;
    }

    static boolean isSecondaryEnabled() {
        return true;
    }
}
