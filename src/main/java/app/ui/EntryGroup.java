package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The entries of one kind in a session, read from and written to the session file. */
public class EntryGroup {
    // text keys and element names
    private static final String[] strings = new String[6];

    static {
        Arrays.fill(strings, "");
    }

    private final EntryKind kind;
    private final Session host;
    private List<Component2> entries;
    private final Map<String, Component2> byName = new HashMap<>();

    public EntryGroup(EntryKind kind, Session host) {
        this.kind = kind;
        this.host = host;
    }

    /** The text key of the label for that kind. */
    static String labelFor(EntryKind kind) {
        return strings[kind.ordinal()];
    }

    public EntryKind getKind() {
        return kind;
    }

    public Session getHost() {
        return host;
    }

    public List<Component2> getOrCreateEntries() {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        return entries;
    }

    public List<Component2> getEntries() {
        return getOrCreateEntries();
    }

    public List<Component2> getMembers() {
        return getOrCreateEntries();
    }

    public void addEntry(Component2 entry) {
        if (entry != null && !getOrCreateEntries().contains(entry)) {
            entries.add(entry);
            byName.putIfAbsent(entry.getName(), entry);
        }
    }

    public Component2 findEntry(String name) {
        Component2 entry = byName.get(name);
        if (entry == null || !getOrCreateEntries().contains(entry)) {
            reload();
            entry = byName.get(name);
        }
        return entry;
    }

    /** Re-indexes the entries by name, after entries were renamed. */
    public void reload() {
        byName.clear();
        for (Component2 entry : getOrCreateEntries()) {
            byName.putIfAbsent(entry.getName(), entry);
        }
    }

    /** Loads the entries of this kind found in a section node. */
    public void read(Node section) {
        for (Node child : section.getChildrenByName(strings[3])) {
            String code = child.getAttr(strings[4]);
            if (code == null || code.equalsIgnoreCase(kind.name())) {
                Component2.loadEntry(this, child);
            }
        }
    }

    public void write(CompactXmlWriter writer, boolean isArchiveFile) {
        writer.writeObject(strings[4], kind);
        writer.writeInt(strings[5], getOrCreateEntries().size());
    }


    /** The entry with the given id, or null. */
    public Component2 findById(int id) {
        for (Component2 entry : getOrCreateEntries()) {
            if (entry.getId() == id) {
                return entry;
            }
        }
        return null;
    }

    /** The default entry of the group: its first one, or null when it has none. */
    public Component2 getRecord() {
        List<Component2> all = getOrCreateEntries();
        return all.isEmpty() ? null : all.get(0);
    }
}
