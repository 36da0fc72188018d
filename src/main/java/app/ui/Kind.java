package app.ui;

/** Category of a record or of a registry node; unrecognised categories are {@code Unknown}. */
public enum Kind {
    Unknown;

    /** The kind whose name matches {@code text} ignoring case, or {@code null}. */
    public static Kind parse(String text) {
        for (Kind kind : values()) {
            if (kind.name().equalsIgnoreCase(text)) {
                return kind;
            }
        }
        return null;
    }
}
