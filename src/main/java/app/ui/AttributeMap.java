package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named groups of key/value attributes of an account. */
public class AttributeMap {

    private final Map<String, Map<String, String>> groups = new HashMap<>();

    /** The attributes of a group; empty if it has none. */
    public Map<String, String> get(String group) {
        Map<String, String> map = groups.get(group);
        return map == null ? Collections.emptyMap() : map;
    }

    /** The attributes of a group, made on first use, for reading and writing. */
    public Map<String, String> getMap(String group) {
        return groups.computeIfAbsent(group, g -> new LinkedHashMap<>());
    }

    public void put(String group, String key, String value) {
        getMap(group).put(key, value);
    }
}
