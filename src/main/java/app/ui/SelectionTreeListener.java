package app.ui;

import java.util.List;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Clicks on a selection tree panel: with a limit of one the clicked topic becomes the selection; otherwise it is
 * added (or removed when already chosen), keeping only the last {@code limit} topics.
 */
class SelectionTreeListener implements TreeSelectionListener {
    private final SelectionTreePanel panel;

    SelectionTreeListener(SelectionTreePanel panel, Object unused) {
        this.panel = panel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent e) {
        if (!e.isAddedPath()) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        if (!(node.getUserObject() instanceof Topic)) {
            return;
        }
        Topic topic = (Topic) node.getUserObject();
        Set<Topic> selected = SelectionTreePanel.getSelectedSet(panel);
        if (SelectionTreePanel.getLimit(panel) <= 1) {
            selected.clear();
            selected.add(SelectionTreePanel.setCurrent(panel, topic));
        } else {
            List<Topic> extras = SelectionTreePanel.getExtras(panel);
            if (!extras.remove(topic)) {
                extras.add(topic);
            }
            while (extras.size() > SelectionTreePanel.getLimit(panel)) {
                extras.remove(0);
            }
            selected.clear();
            selected.addAll(extras);
        }
        SelectionTreePanel.getTree(panel).clearSelection();
        SelectionTreePanel.getTree(panel).repaint();
    }
}
