/*
 * Holds one entry of a tree whose entries point to their parent by id. toPath turns an entry into
 * a PendingPath by walking up the id map to the top ancestor, then building the path downward from
 * there.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TreeNode10 {
    private final EntryKind source;
    private final String key;
    private final int parentId;
    private final String label;
    private final String value;

    TreeNode10(EntryKind source, String key, int parentId, String label, String value) {
        this.source = source;
        this.key = key;
        this.parentId = parentId;
        this.label = label;
        this.value = value;
    }

    PendingPath toPath(Map<Integer, TreeNode10> nodes) {
        int mode = Flags4.readMode();
        List<TreeNode10> chain = new ArrayList<>();
        TreeNode10 current = this;
        while (current != null) {
            // Inserting at index 0 leaves the list ordered from the top ancestor down to this
            // node.
            chain.add(0, current);
            // The upward walk ends when the parent id has no entry in the map.
            current = nodes.get(Integer.valueOf(current.parentId));
            if (mode == 0) {
                break;
            }
        }
        PendingPath builderHead = null;
        PendingPath tail = null;
        for (TreeNode10 node : chain) {
            if (mode == 0) {
                return builderHead;
            }
            // The first node in the chain starts the path from its key and value, and each later
            // node extends the previous tail with its value and label.
            if (builderHead == null) {
                tail = new PendingPath(node.key, node.value);
                builderHead = tail;
                if (mode != 0) {
                    continue;
                }
            }
            tail = new PendingPath(tail, node.value, node.label);
            if (mode == 0) {
                break;
            }
        }
        return tail;
    }

    static EntryKind getSource(TreeNode10 node) {
        return node.source;
    }
}
