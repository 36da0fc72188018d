/*
 * Replaces a JTree's selection with the nodes an Evaluator picks, then tells a table model to
 * refresh. applyToSelection walks each selected subtree, or the first visible row when nothing is
 * selected, and applyToNode recurses depth-first, collapsing and selecting matching nodes.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeSelectionApplier {
    private final ExecutionFlags data;
    private final JTree tree;
    private final AbstractTableModel model;

    public TreeSelectionApplier(Session session, JTree tree, AbstractTableModel model) {
        this.data = session.getLocalization();
        this.tree = tree;
        this.model = model;
    }

    public void applyToSelection(boolean isFlatView, Evaluator evaluator, Scope scope) {
        TreePath[] paths = tree.getSelectionPaths();
        // The old paths are saved first, so clearing here leaves only nodes chosen during the walk
        // selected.
        tree.clearSelection();
        if (paths == null || paths.length == 0) {
            TreePath path = tree.getPathForRow(0);
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            applyToNode(rootNode, isFlatView, evaluator, scope);
            model.fireTableDataChanged();
            return;
        }
        for (TreePath path : paths) {
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            applyToNode(rootNode, isFlatView, evaluator, scope);
        }
        model.fireTableDataChanged();
    }

    private void applyToNode(DefaultMutableTreeNode node, boolean isFlat, Evaluator evaluator, Scope excludeSelf) {
        Object userObject = node.getUserObject();
        if (userObject instanceof TreeItem) {
            TreeItem item = (TreeItem) userObject;
            // A null evaluation prunes this node and its whole subtree, since the child loop is
            // never reached.
            if (evaluator.evaluate(item) == null) {
                return;
            }
            if (isFlat) {
                // In flat view only items at depth 2 are selected, collapsed so their children
                // stay hidden.
                if (item.getDepth() == 2) {
                    TreePath path = new TreePath(node.getPath());
                    tree.collapsePath(path);
                    tree.addSelectionPath(path);
                }
            }
            TreeItem parent = item.getParent();
            // In tree view an item is selected when its parent is at depth 2, the parent's rank is
            // not 1, and the item is the owner resolved for that parent.
            if (!isFlat && parent != null && parent.getDepth() == 2) {
                Category category = evaluator.getCategory();
                int rank = evaluator.getCategory().rank(parent, excludeSelf);
                if (rank != 1) {
                    // select the item only when it is the owner resolved for its parent
                    if (item == data.resolveOwner(parent, category, excludeSelf)) {
                        TreePath path = new TreePath(node.getPath());
                        tree.collapsePath(path);
                        tree.addSelectionPath(path);
                    }
                }
            }
        }
        // Children are visited even after this node is selected, so descendants can be selected
        // too.
        for (int i = 0, childCount = node.getChildCount(); i < childCount; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            applyToNode(child, isFlat, evaluator, excludeSelf);
        }
    }
}
