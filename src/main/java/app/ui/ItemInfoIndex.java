package app.ui;

import java.util.HashMap;
import java.util.Map;

public class ItemInfoIndex {
    private Map<Item, ItemInfo> entries;

    public ItemInfoIndex() {
        this.entries = new HashMap<Item, ItemInfo>();
    }

    public ItemInfo find(Item attr) {
        if (attr == null) {
            attr = Item.ROOT;
        }
        return this.entries.get(attr);
    }
}
