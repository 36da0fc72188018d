package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A titled, ordered list of keys (the row or column filters of an exported table), each with a label and a style key. */
public class Table {
    private final String title;
    private final List<Object> keys = new ArrayList<>();
    private final Map<Object, String> labels = new HashMap<>();
    private final Map<Object, Object> styleKeys = new HashMap<>();

    public Table(String title) {
        this.title = title;
    }

    public void add(Object key, String label, Object styleKey) {
        keys.add(key);
        labels.put(key, label);
        styleKeys.put(key, styleKey);
    }

    public String getTitle() {
        return title;
    }

    public List<Object> getKeys() {
        return keys;
    }

    public String getLabel(Object key) {
        String label = labels.get(key);
        return label != null ? label : String.valueOf(key);
    }

    /** The key the key's colour is picked by (the key itself when none was given). */
    public Object getStyleKey(Object key) {
        Object styleKey = styleKeys.get(key);
        return styleKey != null ? styleKey : key;
    }

    public int size() {
        return keys.size();
    }
}
