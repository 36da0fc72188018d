package app.ui;

/** Kind of an entry or mode, written by its code and read back with parse. */
public enum StringParser {
    DEFAULT;

    /** The kind of that code or name, or null if there is none. */
    static StringParser parse(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (StringParser value : values()) {
            if (value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    String getCode() {
        return name();
    }

    String describe() {
        return name();
    }
}
