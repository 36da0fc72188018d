package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** The references declared by a topic, falling back to those of the topic it was copied from. */
public class SettingsLoader {

    private final Topic topic;
    private final Set<String> references = new LinkedHashSet<>();
    private SettingsLoader parent;

    public SettingsLoader(Topic topic) {
        this.topic = topic;
    }

    public void setParent(SettingsLoader parent) {
        this.parent = parent;
    }

    /** Adds the reference named by the text of {@code refNode}. */
    public void load(Node refNode) {
        String name = refNode.toHtml();
        if (name != null && !name.isEmpty()) {
            references.add(name);
        }
    }

    /** Whether {@code name} is declared here or by the parent set. */
    public boolean contains(String name) {
        return references.contains(name) || parent != null && parent.contains(name);
    }
}
