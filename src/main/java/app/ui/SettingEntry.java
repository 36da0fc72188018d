package app.ui;

/** One setting of a settings list: key (its name), value (its label) and source (its note). */
public class SettingEntry {
    private String key;
    private String value;
    private String source;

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

    public String getName() {
        return key;
    }

    public String getLabel() {
        return value;
    }

    public String getNote() {
        return source;
    }

    public void setName(String name) {
        key = name;
    }

    public void setLabel(String label) {
        value = label;
    }

    public void setNote(String note) {
        source = note;
    }
}
