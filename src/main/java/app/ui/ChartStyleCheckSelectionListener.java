package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Toggles the chart style clicked in an ChartStyleCheckTreePanel in its checked set and makes it the current one. */
class ChartStyleCheckSelectionListener implements TreeSelectionListener {
    private final ChartStyleCheckTreePanel panel;

    ChartStyleCheckSelectionListener(ChartStyleCheckTreePanel panel, AccessMarker marker) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (e.getPath() == null || !e.isAddedPath()) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
        if (value instanceof ChartStyle) {
            ChartStyle style = ChartStyleCheckTreePanel.setCurrent(panel, (ChartStyle) value);
            if (!ChartStyleCheckTreePanel.checkedOf(panel).remove(style)) {
                ChartStyleCheckTreePanel.checkedOf(panel).add(style);
            }
        }
        ChartStyleCheckTreePanel.treeOf(panel).clearSelection();
        ChartStyleCheckTreePanel.treeOf(panel).repaint();
    }
}
