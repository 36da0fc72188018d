package app.ui;

import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Toggles each clicked Source2 in the selection of a TreeSelectPanel, then clears the tree selection. */
class SourceSelectionHandler implements TreeSelectionListener {
    final TreeSelectPanel owner;

    SourceSelectionHandler(TreeSelectPanel owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        Set<Object> selected = TreeSelectPanel.selectedOf(owner);
        for (int i = 0; i < paths.length; i++) {
            if (!event.isAddedPath(i)) {
                continue;
            }
            Object value = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (value instanceof Source2 && !selected.remove(value)) {
                selected.add(value);
            }
        }
        JTree tree = TreeSelectPanel.treeOf(owner);
        tree.removeSelectionPaths(tree.getSelectionPaths());
        tree.repaint();
    }
}
