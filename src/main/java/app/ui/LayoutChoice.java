package app.ui;

/** Layout choice of a track's full attributes. */
public enum LayoutChoice {
    DEFAULT;

    private static final String LABEL = "";

    /** The caption shown beside the choice. */
    static String label() {
        return Messages.get(LABEL);
    }
}
