package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

/** A list of settings (key, value, source) and of items, some of them marked. */
public class ItemList2 {
    // element name
    private static final String[] strings = { "" };

    private final List<SettingEntry> entries = new ArrayList<>();
    private final List<TreeNode4> items = new ArrayList<>();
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
        entries.removeIf(entry -> entry.getKey().equals(key));
        add(key, value, source);
    }

    public List<SettingEntry> getEntries() {
        return entries;
    }

    public void addAll(ItemList2 other) {
        if (other != null) {
            entries.addAll(other.entries);
            items.addAll(other.items);
        }
    }

    public void addItem(TreeNode4 item) {
        items.add(item);
    }

    public List<TreeNode4> getItems() {
        return items;
    }

    /** The item at that row, or null outside the list. */
    public TreeNode4 getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int size() {
        return items.size();
    }

    public void removeAt(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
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

    /** Unmarks the item at that row, or every item for a negative row. */
    public void deselect(int index) {
        if (index < 0) {
            marked.clear();
        } else {
            marked.clear(index);
        }
    }

    public void clear() {
        entries.clear();
        items.clear();
        marked.clear();
    }

    public void replaceWith(ItemList2 other) {
        if (other == this) {
            return;
        }
        clear();
        entries.addAll(other.entries);
        items.addAll(other.items);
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
        for (int i = removed; i < items.size(); i++) {
            marked.set(i, marked.get(i + 1));
        }
        marked.clear(items.size());
    }
}
