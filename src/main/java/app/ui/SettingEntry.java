package app.ui;

/** One setting of a settings list: key, value, and where the value came from. */
public class SettingEntry {
    private final String key;
    private final String value;
    private final String source;

    public SettingEntry(String key, String value, String source) {
        this.key = key;
        this.value = value;
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getSource() {
        return source;
    }
}
