package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Makes the TreeItem clicked in a GroupTreePanel the selected one and repaints the tree. */
class GroupSelectionListener implements TreeSelectionListener {
    private final GroupTreePanel panel;

    GroupSelectionListener(GroupTreePanel panel, AccessMarker marker) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (e.getPath() == null || !e.isAddedPath()) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
        if (value instanceof TreeItem) {
            GroupTreePanel.writeSelection(panel, (TreeItem) value);
        }
        GroupTreePanel.getTree(panel).clearSelection();
        GroupTreePanel.getTree(panel).repaint();
    }
}
