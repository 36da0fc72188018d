package app.ui;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The session's named value tables (key to text), one per topic of a settings dialog. */
public class EventBus {
    private final Map<String, Map<String, String>> tables = new HashMap<>();

    public Map<String, String> lookup(String name) {
        return tables.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }
}
