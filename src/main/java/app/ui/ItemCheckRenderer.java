package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders an item row of an ItemCheckTreePanel as a check box, ticked when the item is checked. */
class ItemCheckRenderer extends DefaultTreeCellRenderer {
    private final ItemCheckTreePanel panel;
    private final JCheckBox box = new JCheckBox();

    ItemCheckRenderer(ItemCheckTreePanel panel) {
        this.panel = panel;
        box.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Object data = ((DefaultMutableTreeNode) value).getUserObject();
        if (data instanceof TreeNode4) {
            box.setText(data.toString());
            box.setSelected(ItemCheckTreePanel.checkedOf(panel).contains(data));
            return box;
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
