package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders a chart style row of an ChartStyleCheckTreePanel as a check box, ticked when the style is checked. */
class ChartStyleCheckRenderer extends DefaultTreeCellRenderer {
    private final ChartStyleCheckTreePanel panel;
    private final JCheckBox box = new JCheckBox();

    ChartStyleCheckRenderer(ChartStyleCheckTreePanel panel) {
        this.panel = panel;
        box.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Object data = ((DefaultMutableTreeNode) value).getUserObject();
        if (data instanceof ChartStyle) {
            box.setText(data.toString());
            box.setSelected(ChartStyleCheckTreePanel.checkedOf(panel).contains(data));
            return box;
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
