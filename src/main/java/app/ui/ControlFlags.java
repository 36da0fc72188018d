package app.ui;

/** Shared flow guard read by the note stores: the normal flow runs their loops to the end. */
final class ControlFlags {
    private static final boolean alternate = false;

    private ControlFlags() {
    }

    static boolean isNormalFlow() {
        return !alternate;
    }

    static boolean isAlternateFlow() {
        return alternate;
    }
}
