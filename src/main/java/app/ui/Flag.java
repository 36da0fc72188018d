package app.ui;

/** A flag a registry node can require of a key (TreeNode9.addFlag); names come from the registry data. */
public enum Flag {
    ;

    /** The flag whose name matches {@code text} ignoring case, or {@code null}. */
    public static Flag parse(String text) {
        for (Flag flag : values()) {
            if (flag.name().equalsIgnoreCase(text)) {
                return flag;
            }
        }
        return null;
    }
}
