package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The values a document view stores per entry: notes the user typed and on/off flags. */
class NoteStore {

    private final Map<String, String> values = new LinkedHashMap<>();

    NoteStore(Map<String, String> initial) {
        if (initial != null) {
            values.putAll(initial);
        }
    }

    void put(String key, String value) {
        values.put(key, value);
    }

    String getValue(String key) {
        return values.get(key);
    }

    void setValue(String key, String value) {
        values.put(key, value);
    }

    /** The stored note of an entry, or null. */
    String getNote(String key) {
        return values.get(key);
    }

    boolean hasNote(String key) {
        String note = values.get(key);
        return note != null && !note.isEmpty();
    }

    boolean isChecked(String key) {
        return DocumentViewer.isFlagSet(values, key);
    }

    void setChecked(String key, boolean checked) {
        values.put(key, String.valueOf(checked));
    }

    Set<String> keys() {
        return values.keySet();
    }
}
