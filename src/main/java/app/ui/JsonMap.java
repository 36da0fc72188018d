package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/** The members of a JSON object, by name, in the order they were put. */
public class JsonMap extends LinkedHashMap<String, Object> {

    /** The member names, in order. */
    public Collection<String> keys() {
        return keySet();
    }

    /** A copy of the member names of a map, safe to iterate while the map changes. */
    public static Collection<String> keysOf(JsonMap map) {
        return new ArrayList<>(map.keySet());
    }
}
