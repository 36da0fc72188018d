package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Toggles the item clicked in an ItemCheckTreePanel in its checked set and makes it the current one. */
class ItemCheckSelectionListener implements TreeSelectionListener {
    private final ItemCheckTreePanel panel;

    ItemCheckSelectionListener(ItemCheckTreePanel panel, AccessMarker marker) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (e.getPath() == null || !e.isAddedPath()) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
        if (value instanceof TreeNode4) {
            TreeNode4 item = ItemCheckTreePanel.setCurrent(panel, (TreeNode4) value);
            if (!ItemCheckTreePanel.checkedOf(panel).remove(item)) {
                ItemCheckTreePanel.checkedOf(panel).add(item);
            }
        }
        ItemCheckTreePanel.treeOf(panel).clearSelection();
        ItemCheckTreePanel.treeOf(panel).repaint();
    }
}
