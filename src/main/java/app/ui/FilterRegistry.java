package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** The named node groups ({@link DepthFilter}s) of a header, by label. */
public class FilterRegistry {
    private final Session session;
    private final Map<String, DepthFilter> filters = new LinkedHashMap<String, DepthFilter>();

    /** A registry of the groups of {@code session}, or built-in groups when null. */
    FilterRegistry(Session session) {
        this.session = session;
    }

    /** Registers a group under its label, replacing one of the same label. */
    void add(DepthFilter filter) {
        filters.put(filter.getLabel(), filter);
    }

    DepthFilter get(String label) {
        return filters.get(label);
    }

    /** The group of that label, ignoring case when there is no exact match; null when none. */
    DepthFilter find(String label) {
        DepthFilter filter = filters.get(label);
        if (filter == null && label != null) {
            for (Map.Entry<String, DepthFilter> entry : filters.entrySet()) {
                if (label.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return filter;
    }

    /** Declares one group per child element of the stored definition, named as the element. */
    void loadFrom(Node parent) {
        for (Node child : parent.getChildElements()) {
            String label = child.getNodeName();
            if (!filters.containsKey(label)) {
                add(new DepthFilter(label, session));
            }
        }
    }
}
