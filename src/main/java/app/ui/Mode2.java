package app.ui;

/** Mode choice (first, second and third mode) of a track's full attributes. */
public enum Mode2 {
    DEFAULT;

    private static final String LABEL = "";

    /** The caption shown beside the choice. */
    static String label() {
        return Messages.get(LABEL);
    }
}
