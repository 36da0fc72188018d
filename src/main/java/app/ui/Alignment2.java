package app.ui;

/** Alignment choice of a track's full attributes. */
public enum Alignment2 {
    DEFAULT;

    private static final String LABEL = "";

    /** The caption shown beside the choice. */
    static String label() {
        return Messages.get(LABEL);
    }
}
