/*
 * Tree cell renderer that applies the default rendering and then clears the icon. It gives the
 * grid icon only to nodes whose user object is an Item3 or an EntryKind. Everything else renders
 * with no icon, including values that are not DefaultMutableTreeNode. The owner passed to the
 * constructor is stored in a field.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders icons by the type of a node's user object, no icon otherwise
 */
class LeafIconRenderer extends DefaultTreeCellRenderer {

    final TreeController owner;

    LeafIconRenderer(TreeController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTreeCellRendererComponent(
                        JTree tree, Object value,
                        boolean isSelected,
                        boolean isExpanded,
                        boolean isLeaf,
                        int row,
                        boolean hasFocus) {
        super.getTreeCellRendererComponent(
                        tree, value, isSelected, isExpanded,
                        isLeaf, row, hasFocus);
        // Removes the leaf or folder icon that the super call has just set, so unmatched nodes
        // show text only.
        setIcon(null);
        if (value instanceof DefaultMutableTreeNode) {
            final Object data = ((DefaultMutableTreeNode) value).getUserObject();
            if (data instanceof Item3) {
                setIcon(Icons.getGridIcon());
            }
            if (data instanceof EntryKind) {
                setIcon(Icons.getGridIcon());
            }
        }
        return this;
    }
}
