package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

/** A list of settings (key, value, source), some of them marked. */
public class ItemList2 {
    // element name
    private static final String[] strings = { "" };

    private final List<SettingEntry> entries = new ArrayList<>();
    private final BitSet marked = new BitSet();

    public ItemList2() {
    }

    public ItemList2(ItemList2 source) {
        if (source != null) {
            replaceWith(source);
        }
    }

    public void add(String key, String value, String source) {
        entries.add(new SettingEntry(key, value, source));
    }

    public void addEntry(String key, String value, String source) {
        add(key, value, source);
    }

    /** Adds the entry, replacing an earlier one with the same key. */
    public void register(String key, String value, String source) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).getKey().equals(key)) {
                removeAt(i);
            }
        }
        add(key, value, source);
    }

    public List<SettingEntry> getEntries() {
        return entries;
    }

    public void addAll(ItemList2 other) {
        if (other != null) {
            entries.addAll(other.entries);
        }
    }

    public void addItem(SettingEntry item) {
        entries.add(item);
    }

    public List<SettingEntry> getItems() {
        return entries;
    }

    /** The entry at that row, or null outside the list. */
    public SettingEntry getItem(int index) {
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    public int size() {
        return entries.size();
    }

    public void removeAt(int index) {
        if (index >= 0 && index < entries.size()) {
            entries.remove(index);
            shiftMarks(index);
        }
    }

    public void removeIndices(int[] indices) {
        int[] sorted = indices.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            removeAt(sorted[i]);
        }
    }

    public void toggle(int index) {
        if (index >= 0) {
            marked.flip(index);
        }
    }

    /** Inserts a blank entry at that row, or at the end for a negative row. */
    public void deselect(int index) {
        int at = index < 0 ? entries.size() : index;
        entries.add(at, new SettingEntry("", "", ""));
        for (int i = entries.size() - 1; i > at; i--) {
            marked.set(i, marked.get(i - 1));
        }
        marked.clear(at);
    }

    public void clear() {
        entries.clear();
        marked.clear();
    }

    public void replaceWith(ItemList2 other) {
        if (other == this) {
            return;
        }
        clear();
        for (SettingEntry entry : other.entries) {
            add(entry.getKey(), entry.getValue(), entry.getSource());
        }
        marked.or(other.marked);
    }

    /** Reads settings from the attributes of a node. */
    public void loadFrom(ConfigElement node) {
        if (node == null) {
            return;
        }
        for (Map.Entry<String, String> attr : node.getAttributes().entrySet()) {
            addEntry(attr.getKey(), attr.getValue(), "");
        }
    }

    public void writeTo(CompactXmlWriter writer) {
        if (entries.isEmpty()) {
            return;
        }
        writer.startObject(strings[0]);
        for (SettingEntry entry : entries) {
            writer.writeString(entry.getKey(), entry.getValue());
        }
        writer.endObject(strings[0]);
    }

    private void shiftMarks(int removed) {
        for (int i = removed; i < entries.size(); i++) {
            marked.set(i, marked.get(i + 1));
        }
        marked.clear(entries.size());
    }
}
