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


    /** The name of the attribute listing a registry node's flags. */
    private static final String FLAGS_ATTRIBUTE = "";

    /** Reads the flags a registry node requires of its key, comma or space separated (ProjectRegistry). */
    public static void load(java.util.EnumSet<Flag> flags, Node node) {
        if (FLAGS_ATTRIBUTE.isEmpty() || !node.hasAttr(FLAGS_ATTRIBUTE)) {
            return;
        }
        flags.clear();
        for (String name : StringSplitter.splitCommaOrSpace(node.getAttr(FLAGS_ATTRIBUTE))) {
            Flag flag = Flag.parse(name);
            if (flag == null) {
                DebugLog2.log(LogLevel.ERROR, name);
            } else {
                flags.add(flag);
            }
        }
    }
}
