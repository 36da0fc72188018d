/*
 * Tree cell renderer that applies the default rendering first and then replaces the icon based on
 * the node's user object. Item3 data gets the grid icon and ItemTree3 data gets no icon. When
 * Session2.getMarker() is non-null, an Item3 node returns right after its icon is set and skips
 * the ItemTree3 check. With a null marker, an object of both types ends up with no icon. Values
 * that are not DefaultMutableTreeNode keep the default icon.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders icons by the type of a node's user object
 */
class FolderIconRenderer extends DefaultTreeCellRenderer {

    final TreeController owner;

    FolderIconRenderer(TreeController owner) {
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
        final String marker = Session2.getMarker();
        // The super call sets the text, colors and default leaf or folder icon; the icon overrides
        // below must come after it.
        super.getTreeCellRendererComponent(
                        tree, value, isSelected, isExpanded,
                        isLeaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
            final Object data = ((DefaultMutableTreeNode) value).getUserObject();
            if (data instanceof Item3) {
                setIcon(Icons.getGridIcon());
                if (marker != null) {
                    return this;
                }
            }
            if (data instanceof ItemTree3) {
                setIcon(null);
            }
        }
        return this;
    }
}
