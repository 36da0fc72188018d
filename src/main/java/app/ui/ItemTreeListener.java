package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Makes the TreeItem clicked in a ItemTreePanel the selected one and repaints the tree. */
class ItemTreeListener implements TreeSelectionListener {
    private final ItemTreePanel panel;

    ItemTreeListener(ItemTreePanel panel, AccessMarker marker) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (e.getPath() == null || !e.isAddedPath()) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
        if (value instanceof TreeNode4) {
            ItemTreePanel.writeSelection(panel, (TreeNode4) value);
        }
        ItemTreePanel.getTree(panel).clearSelection();
        ItemTreePanel.getTree(panel).repaint();
    }
}
