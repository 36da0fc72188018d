package app.ui;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Keeps the model of MainFrame2 in step with its tree: an item node inserted (added, pasted, moved or dropped)
 * becomes a child of the item above it, or a member of the group above it.
 */
class CacheTreeListener implements TreeModelListener {
    private final HistoryModel model;

    CacheTreeListener(HistoryModel model) {
        this.model = model;
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        Object[] children = e.getChildren();
        int[] indices = e.getChildIndices();
        if (children == null) {
            return;
        }
        Object owner = ((DefaultMutableTreeNode) e.getTreePath().getLastPathComponent()).getUserObject();
        for (int i = 0; i < children.length; i++) {
            Object value = ((DefaultMutableTreeNode) children[i]).getUserObject();
            if (!(value instanceof Account)) {
                continue;
            }
            Account item = (Account) value;
            if (owner instanceof Account) {
                ((Account) owner).insertChild(indices[i], item);
            } else if (owner instanceof Group) {
                item.setGroup((Group) owner);
                if (!model.contains(item)) {
                    model.add(item);
                }
            }
        }
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
    }
}
