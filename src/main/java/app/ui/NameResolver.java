package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Display names by key, read from a names element of a configuration: one child per name. */
public class NameResolver {
    private final Map<String, String> names = new HashMap<>();

    /** Reads the child elements of the element: the element name is the key, its text the name. */
    public void read(ConfigElement element) {
        if (element == null) {
            return;
        }
        for (Node child : element.getChildElements()) {
            names.put(child.getNodeName(), child.getText());
        }
    }

    public String resolve(String key) {
        return names.get(key);
    }

    public String resolve(String key, String fallback) {
        String name = names.get(key);
        return name == null ? fallback : name;
    }
}
