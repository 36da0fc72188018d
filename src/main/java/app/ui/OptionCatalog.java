package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Registry of option items by every name and alias they are known under, and by their index. */
public final class OptionCatalog {

    private static final Map<String, OptionItem> byName = new HashMap<>();
    private static final Map<Integer, OptionItem> byIndex = new HashMap<>();

    private OptionCatalog() {
    }

    /** Registers {@code item} under {@code name}; the first item seen with an index anchors that index. */
    public static void register(String name, OptionItem item) {
        byName.put(name, item);
        item.addAlias(name);
        if (item.getIndex() >= 0) {
            byIndex.putIfAbsent(item.getIndex(), item);
        }
    }

    public static OptionItem find(String name) {
        return name == null ? null : byName.get(name);
    }

    public static OptionItem findByIndex(int index) {
        return byIndex.get(index);
    }

    /** Makes and registers an option for a name that no definition gave. */
    public static OptionItem create(String name) {
        return create(name, -1);
    }

    /** As {@link #create(String)}; with an index that has an anchor, the option is linked to that anchor. */
    public static OptionItem create(String name, int index) {
        OptionItem item = index >= 0 && findByIndex(index) != null
                ? new LinkedTypeNode(name, "", null, index)
                : new OptionItem(name, "", null, index);
        register(name, item);
        return item;
    }
}
