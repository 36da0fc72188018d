package app.ui;

/** Security level a document is kept at. */
public enum SecurityLevel {
    SYSTEM_HIGH;

    public String getName() {
        return name();
    }
}
