package app.ui;

/** Security level a document is kept at. */
public enum SecurityLevel {
    SYSTEM_HIGH;

    public String getName() {
        return name();
    }


    /** The level of that name, or null if there is none. */
    public static SecurityLevel parse(String text) {
        if (text == null) {
            return null;
        }
        for (SecurityLevel value : values()) {
            if (value.name().equalsIgnoreCase(text.trim())) {
                return value;
            }
        }
        return null;
    }
}
