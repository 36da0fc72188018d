/*
 * Looks up ItemInfo by TreeNode4 key in a HashMap that starts empty.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class ItemInfoIndex {
    private Map<TreeNode4, ItemInfo> entries;

    public ItemInfoIndex() {
        this.entries = new HashMap<TreeNode4, ItemInfo>();
    }

    public ItemInfo find(TreeNode4 attr) {
        // A null key reads the ROOT entry; a key with no entry returns null.
        if (attr == null) {
            attr = TreeNode4.ROOT;
        }
        return this.entries.get(attr);
    }
}
