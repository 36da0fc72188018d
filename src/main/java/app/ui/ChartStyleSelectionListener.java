package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Makes the ChartStyle clicked in a ChartStyleTreePanel the selected one and repaints the tree. */
class ChartStyleSelectionListener implements TreeSelectionListener {
    private final ChartStyleTreePanel panel;

    ChartStyleSelectionListener(ChartStyleTreePanel panel, AccessMarker marker) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (e.getPath() == null || !e.isAddedPath()) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
        if (value instanceof ChartStyle) {
            ChartStyleTreePanel.setSelected(panel, (ChartStyle) value);
        }
        ChartStyleTreePanel.treeOf(panel).clearSelection();
        ChartStyleTreePanel.treeOf(panel).repaint();
    }
}
