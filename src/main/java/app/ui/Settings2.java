package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Named settings of a report element, read as text, numbers or switches. */
class Settings2 {

    private final Map<String, String> values;

    Settings2(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    String get(String name) {
        return values.get(name);
    }

    String getAttr(String name) {
        return values.get(name);
    }

    String getString(String name, String fallback) {
        String v = values.get(name);
        return v != null ? v : fallback;
    }

    int getInt(String name, int fallback) {
        String v = values.get(name);
        if (v == null)
            return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    boolean getBoolean(String name) {
        return Boolean.parseBoolean(values.get(name));
    }

    boolean hasValue(String name, String value) {
        String v = values.get(name);
        return v != null && v.equalsIgnoreCase(value);
    }
}
