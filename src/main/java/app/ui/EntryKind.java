package app.ui;

/** Kind of a session entry: log, physical or tempest; its code is its first letter. */
public enum EntryKind {
    LOG, PHYS, TEMPEST;

    char getCode() {
        return name().charAt(0);
    }

    /** The kind of that code, or null if there is none. */
    static EntryKind fromCode(char code) {
        for (EntryKind kind : values()) {
            if (kind.getCode() == Character.toUpperCase(code)) {
                return kind;
            }
        }
        return null;
    }
}
