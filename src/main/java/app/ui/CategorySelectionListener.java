package app.ui;

import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Makes the tag clicked in a SingleSelectTreePanel its current one: it replaces the former current tag in the selection. */
class CategorySelectionListener implements TreeSelectionListener {
    private final SingleSelectTreePanel panel;

    CategorySelectionListener(SingleSelectTreePanel panel, AccessMarker marker) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (e.getPath() == null || !e.isAddedPath()) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
        if (value instanceof Track) {
            Set<Track> selection = SingleSelectTreePanel.selectionOf(panel);
            Track former = SingleSelectTreePanel.currentOf(panel);
            if (former != null) {
                selection.remove(former);
            }
            selection.add(SingleSelectTreePanel.setCurrent(panel, (Track) value));
        }
        SingleSelectTreePanel.treeOf(panel).repaint();
    }
}
