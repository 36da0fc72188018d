package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders a Source2 row of a TreeSelectPanel as a check box, ticked when the source is selected. */
class TreeCellRenderer2 extends DefaultTreeCellRenderer {
    private final TreeSelectPanel panel;
    private final JCheckBox box = new JCheckBox();

    TreeCellRenderer2(TreeSelectPanel panel) {
        this.panel = panel;
        box.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Object data = ((DefaultMutableTreeNode) value).getUserObject();
        if (data instanceof Source2) {
            box.setText(data.toString());
            box.setSelected(TreeSelectPanel.selectedOf(panel).contains(data));
            return box;
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
