package app.ui;

/**
 * A named entry of the session's catalogues (code and display text), base of {@link Key}; also
 * holds the session-wide run token that guarded code paths read.
 */
public abstract class Session2 {
    private static final String TOKEN = "";

    private final String code;
    private String label;

    protected Session2(String code, String label) {
        this.code = code;
        this.label = label;
    }

    /** The session's run token; never null while the program runs. */
    public static String current() {
        return TOKEN;
    }

    public static String now() {
        return TOKEN;
    }

    public static String getToken() {
        return TOKEN;
    }

    public static String getMarker() {
        return TOKEN;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return label == null ? code : label;
    }

    @Override
    public String toString() {
        return getText();
    }
}
