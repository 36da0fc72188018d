package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Click on a CategoryTree row: selects all leaf items under it, or deselects them when all were selected. */
class ItemMouseListener extends MouseAdapter {
    private final CategoryTree tree;

    ItemMouseListener(CategoryTree tree) {
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        Collection<Account> leaves = CategoryTree.leavesOf(tree, value);
        Set<Account> selection = CategoryTree.selectionOf(tree);
        if (selection.containsAll(leaves)) {
            selection.removeAll(leaves);
        } else {
            selection.addAll(leaves);
        }
        tree.repaint();
    }
}
