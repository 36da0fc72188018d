package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders an item tree: each item as a check box ticked when the tree has it chosen, other rows as text. */
class ItemRenderer extends DefaultTreeCellRenderer {
    private final ItemTree owner;
    private final JCheckBox box = new JCheckBox();

    ItemRenderer(ItemTree owner) {
        this.owner = owner;
        box.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Object data = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (data instanceof OptionItem) {
            box.setText(data.toString());
            box.setSelected(ItemTree.collapsedOf(owner).contains(data));
            return box;
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
