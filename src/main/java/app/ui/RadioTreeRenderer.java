package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Renders a single-select tree panel: each row of the given type as a radio item, checked when it is the panel's selected one; other rows as labels. */
class RadioTreeRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final JRadioButtonMenuItem button;
    private final Class<?> type;
    private final Supplier<?> selection;

    RadioTreeRenderer(Class<?> type, Supplier<?> selection) {
        this.type = type;
        this.selection = selection;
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
        if (type.isInstance(userObject)) {
            button.setSelected(userObject.equals(selection.get()));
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
