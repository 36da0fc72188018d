package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** Names of the topics whose rows were loaded for one key, kept to verify the load afterwards. */
public class TopicTrace {
    private final Key key;
    private final Set<String> names = new LinkedHashSet<>();

    public TopicTrace(Key key) {
        this.key = key;
    }

    public void add(Topic topic) {
        names.add(topic.getName());
    }

    public boolean contains(String name) {
        return names.contains(name);
    }

    @Override
    public String toString() {
        return key.getName() + names;
    }
}
