package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** MainFrame2's tree of the model: groups and items, with an item's note as its tool tip. */
class TreeView extends Guard {
    TreeView(MainFrame2 owner, Session session, DefaultMutableTreeNode root) {
        super(session, root);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        TreePath path = getPathForLocation(event.getX(), event.getY());
        if (path == null) {
            return null;
        }
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (value instanceof Account) {
            return ((Account) value).getNote();
        }
        return null;
    }
}
