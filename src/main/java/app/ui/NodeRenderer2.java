package app.ui;

import java.awt.Component;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer for a session's trees: a node's own icon where it has one, and documents and
 * accounts that the session does not hold shown disabled.
 */
class NodeRenderer2 extends DefaultTreeCellRenderer {
    private final Session session;

    NodeRenderer2(Session session) {
        this.session = session;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        Icon icon = null;
        if (item instanceof Account) {
            icon = ((Account) item).getIcon(false);
            setEnabled(tree.isEnabled() && session.acceptItem((Account) item));
        } else if (item instanceof Item3) {
            setEnabled(tree.isEnabled() && session.accept((Item3) item));
        } else if (item instanceof Node3) {
            icon = ((Node3) item).getIcon();
        } else if (item instanceof Element) {
            icon = ((Element) item).getIcon();
        }
        if (icon != null) {
            setIcon(icon);
            setDisabledIcon(icon);
        }
        return this;
    }
}
