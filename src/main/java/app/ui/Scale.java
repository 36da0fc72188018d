package app.ui;

/** Scale choice of a track's full attributes. */
public enum Scale {
    DEFAULT;

    private static final String LABEL = "";

    /** The caption shown beside the choice. */
    static String label() {
        return Messages.get(LABEL);
    }
}
