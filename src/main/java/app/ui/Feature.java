package app.ui;

/** Switches for optional export features by number; a switched-on feature skips its export. */
final class Feature {

    private Feature() {
    }

    /** Whether the feature with the given number is switched on (none are, so every export runs). */
    static boolean isEnabled(int feature) {
        return false;
    }
}
