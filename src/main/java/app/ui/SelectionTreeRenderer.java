package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders a topic row of a selection tree panel as a check box, ticked when the topic is selected. */
class SelectionTreeRenderer extends DefaultTreeCellRenderer {
    private final SelectionTreePanel panel;
    private final JCheckBox box = new JCheckBox();

    SelectionTreeRenderer(SelectionTreePanel panel) {
        this.panel = panel;
        box.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Object data = ((DefaultMutableTreeNode) value).getUserObject();
        if (data instanceof Topic) {
            box.setText(data.toString());
            box.setSelected(SelectionTreePanel.getSelectedSet(panel).contains(data));
            return box;
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
