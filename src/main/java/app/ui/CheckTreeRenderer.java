package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders each row of the given type of a tree panel as a check box, ticked when the panel's checked set holds it; other rows as text. */
class CheckTreeRenderer extends DefaultTreeCellRenderer {
    private final Class<?> type;
    private final Supplier<? extends Collection<?>> checked;
    private final JCheckBox box = new JCheckBox();

    CheckTreeRenderer(Class<?> type, Supplier<? extends Collection<?>> checked) {
        this.type = type;
        this.checked = checked;
        box.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Object data = ((DefaultMutableTreeNode) value).getUserObject();
        if (type.isInstance(data)) {
            box.setText(data.toString());
            box.setSelected(checked.get().contains(data));
            return box;
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
