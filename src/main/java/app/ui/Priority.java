package app.ui;

/** Priority choice of a track's full attributes. */
public enum Priority {
    DEFAULT;

    private static final String LABEL = "";

    /** The caption shown beside the choice. */
    static String label() {
        return Messages.get(LABEL);
    }
}
