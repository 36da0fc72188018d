package app.ui;

/** Level choice of a track's full attributes. */
public enum Level {
    None, Low;

    private static final String LABEL = "";

    /** The caption shown beside the choice. */
    static String label() {
        return Messages.get(LABEL);
    }
}
