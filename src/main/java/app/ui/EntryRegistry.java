package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A session's named node groups ({@link DepthFilter}s): the global ones, and those local to a topic. */
public class EntryRegistry {

    private final Map<String, DepthFilter> globals = new LinkedHashMap<>();
    private final Map<Topic, Map<String, DepthFilter>> locals = new LinkedHashMap<>();

    public EntryRegistry(Session session) {
    }

    public void addGlobal(DepthFilter filter) {
        globals.put(filter.getLabel(), filter);
    }

    public DepthFilter findGlobal(String label) {
        return find(globals, label);
    }

    public void addLocal(Topic topic, DepthFilter filter) {
        locals.computeIfAbsent(topic, t -> new LinkedHashMap<>()).put(filter.getLabel(), filter);
    }

    public DepthFilter findLocal(Topic topic, String label) {
        Map<String, DepthFilter> map = locals.get(topic);
        return map == null ? null : find(map, label);
    }

    /** The global groups. */
    public Collection<DepthFilter> getEntries() {
        return Collections.unmodifiableCollection(globals.values());
    }

    public Collection<DepthFilter> items() {
        return getEntries();
    }

    /** The topics that have groups of their own. */
    public Set<Topic> getKeys() {
        return Collections.unmodifiableSet(locals.keySet());
    }

    public List<DepthFilter> getEntriesFor(Topic topic) {
        Map<String, DepthFilter> map = locals.get(topic);
        return map == null ? Collections.emptyList() : new ArrayList<>(map.values());
    }

    public List<DepthFilter> getItemsFor(Topic topic) {
        return getEntriesFor(topic);
    }

    /** The global group of the given label (the saved report mode), or null. */
    public DepthFilter lookup(String label) {
        return findGlobal(label);
    }

    public DepthFilter enqueue(String label) {
        return findGlobal(label);
    }

    public DepthFilter findEntry(Topic topic, String label) {
        return findLocal(topic, label);
    }

    private static DepthFilter find(Map<String, DepthFilter> map, String label) {
        if (label == null) {
            return null;
        }
        DepthFilter filter = map.get(label);
        if (filter == null) {
            for (Map.Entry<String, DepthFilter> entry : map.entrySet()) {
                if (label.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return filter;
    }
}
