package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Draws each node of a SelectionTree as a check box ticked, unticked or half ticked by its entries. */
class SelectionRenderer implements TreeCellRenderer {
    private final SelectionTree owner;
    private final Panel panel = new Panel();

    SelectionRenderer(SelectionTree owner) {
        this.owner = owner;
        panel.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        panel.setBackground(selected ? Color.blue : Color.white);
        panel.setForeground(selected ? Color.white : Color.darkGray);
        if (value instanceof DefaultMutableTreeNode) {
            panel.setKind(SelectionTree.stateOf(owner, (DefaultMutableTreeNode) value));
        }
        panel.setText(String.valueOf(value));
        return panel;
    }
}
