package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders a document row of a TreeSelectionPanel as a radio button, on for the panel's selected document. */
class NodeRenderer extends DefaultTreeCellRenderer {
    private final TreeSelectionPanel panel;
    private final JRadioButton button = new JRadioButton();

    NodeRenderer(TreeSelectionPanel panel) {
        this.panel = panel;
        button.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Object data = ((DefaultMutableTreeNode) value).getUserObject();
        if (data instanceof Item3) {
            button.setText(data.toString());
            button.setSelected(data == panel.getSelected());
            return button;
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
