package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Renders a SingleSelectTreePanel: each Track as a radio item, checked when it is the panel's selected one; other rows as labels. */
class CategoryTreeRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final JRadioButtonMenuItem button;
    private final SingleSelectTreePanel owner;

    CategoryTreeRenderer(SingleSelectTreePanel owner) {
        this.owner = owner;
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.button = new JRadioButtonMenuItem();
        this.button.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        style(button, selected);
        style(label, selected);
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObject instanceof Track) {
            button.setSelected(userObject.equals(SingleSelectTreePanel.currentOf(owner)));
            button.setText(value.toString());
            return button;
        }
        label.setText(value.toString());
        return label;
    }

    private static void style(JComponent component, boolean selected) {
        component.setBackground(selected ? Color.blue : Color.white);
        component.setForeground(selected ? Color.white : Color.darkGray);
    }
}
