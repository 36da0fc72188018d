package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Registry of the loaded topics: maps every name a topic is known by to its canonical name. */
public final class Check {

    private static final Map<String, String> canonicalNames = new HashMap<>();

    private Check() {
    }

    /** Records the names and synonyms of {@code topic} as aliases of its name. */
    public static void register(Topic topic) {
        for (String name : topic.getNames()) {
            canonicalNames.put(name, topic.getName());
        }
        for (String synonym : topic.getSynonyms()) {
            canonicalNames.put(synonym, topic.getName());
        }
    }

    /** Takes the flag scan of {@code topic}; it is not kept. */
    public static void attach(Topic topic, NodeFlagScanner scanner) {
    }

    /** The canonical topic name for {@code alias}, or {@code null} when it is not known. */
    public static String canonical(String alias) {
        return alias == null ? null : canonicalNames.get(alias);
    }

    /** All the names registered. */
    public static Collection<String> names() {
        return canonicalNames.keySet();
    }
}
