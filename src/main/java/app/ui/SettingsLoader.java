package app.ui;

/** The references declared by a topic; nothing asks for them back. */
public class SettingsLoader {

    public SettingsLoader(Topic topic) {
    }

    public void setParent(SettingsLoader parent) {
    }

    /** Takes the reference named by {@code refNode}. */
    public void load(Node refNode) {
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
