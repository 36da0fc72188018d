package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Unfolds a result tree down to a chosen depth (the mode selector of {@link MainWindow2}). */
class TreeSelection {
    private final JTree tree;

    TreeSelection(JTree tree) {
        this.tree = tree;
    }

    /** Unfolds down to depth levels below the root and folds deeper nodes; with jump, scrolls to the first row. */
    void apply(int depth, int[] rows, boolean jump) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        List<DefaultMutableTreeNode> deepestFirst = new ArrayList<>();
        Enumeration<?> nodes = root.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            deepestFirst.add(0, (DefaultMutableTreeNode) nodes.nextElement());
        }
        for (DefaultMutableTreeNode node : deepestFirst) {
            if (!node.isLeaf() && node.getLevel() >= depth) {
                tree.collapsePath(new TreePath(node.getPath()));
            }
        }
        for (int i = deepestFirst.size() - 1; i >= 0; i--) {
            DefaultMutableTreeNode node = deepestFirst.get(i);
            if (!node.isLeaf() && node.getLevel() < depth) {
                tree.expandPath(new TreePath(node.getPath()));
            }
        }
        if (jump && rows != null && rows.length > 0) {
            tree.scrollRowToVisible(rows[0]);
        }
    }
}
