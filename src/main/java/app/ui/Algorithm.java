package app.ui;

/** Algorithm choice of a track's full attributes. */
public enum Algorithm {
    DEFAULT;

    private static final String LABEL = "";

    /** The caption shown beside the choice. */
    static String label() {
        return Messages.get(LABEL);
    }
}
