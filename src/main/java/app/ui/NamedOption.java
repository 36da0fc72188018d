package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registry of the threat labels in use: each label once by name, and for each label the names of the topics that
 * index it. Also holds the well-known labels.
 */
public final class NamedOption {

    /** The root label; its name is the prefix of the labels topics are checked for. */
    public static final ThreatLabel registry = new ThreatLabel("", ThreatKind.THREAT);
    public static final ThreatLabel FIRST = new ThreatLabel("", ThreatKind.THREAT);
    public static final ThreatLabel DEFAULT_LABEL = new ThreatLabel("", ThreatKind.THREAT);

    private static final Map<String, ThreatLabel> labels = new HashMap<>();
    private static final Map<ThreatLabel, Set<String>> topics = new HashMap<>();

    private NamedOption() {
    }

    public static ThreatLabel find(String name) {
        return labels.get(name);
    }

    public static void remember(ThreatLabel label) {
        labels.put(label.toString(), label);
    }

    /** Records {@code topic} as a user of every label it indexes. */
    public static void register(Topic topic) {
        for (ThreatLabel label : topic.getIndexTerms()) {
            topicsOf(label).add(topic.getName());
        }
    }

    /** Names of the topics that index {@code label}. */
    public static Set<String> topicsOf(ThreatLabel label) {
        return topics.computeIfAbsent(label, key -> new HashSet<>());
    }
}
