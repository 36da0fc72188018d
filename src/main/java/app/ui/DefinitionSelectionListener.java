package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Picks or drops the entries of the node clicked in a DefinitionTree (all of them when some are not picked). */
class DefinitionSelectionListener implements TreeSelectionListener {
    private final DefinitionTree tree;

    DefinitionSelectionListener(DefinitionTree tree) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (e.getPath() == null || !e.isAddedPath()) {
            return;
        }
        Object obj = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
        Collection<Component2> items;
        if (obj instanceof Session) {
            items = tree.getAllItems();
        } else if (obj instanceof EntryGroup) {
            items = tree.itemsOf((EntryGroup) obj);
        } else if (obj instanceof Component2) {
            items = Collections.singleton((Component2) obj);
        } else {
            return;
        }
        Set<Component2> picked = tree.getSelectedItems();
        if (picked.containsAll(items)) {
            picked.removeAll(items);
        } else {
            picked.addAll(items);
        }
        tree.clearSelection();
        tree.repaint();
    }
}
