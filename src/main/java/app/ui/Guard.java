package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A session's tree of groups and items: finds and selects the node of an object, and unfolds itself to a
 * chosen depth through the nodes its filters accept (all nodes when it has no filter).
 */
class Guard extends JTree {
    private final List<NodeFilter2> filters = new ArrayList<>();
    private int depth = 1;

    Guard(Session session, DefaultMutableTreeNode root) {
        super(new DefaultTreeModel(root));
    }

    void addFilter(NodeFilter2 filter) {
        filters.add(filter);
    }

    private DefaultMutableTreeNode root() {
        return (DefaultMutableTreeNode) getModel().getRoot();
    }

    /** The node holding {@code object}, or null. */
    DefaultMutableTreeNode findNode(Object object) {
        Enumeration<?> nodes = root().breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            Object value = node.getUserObject();
            if (value == object || value != null && value.equals(object))
                return node;
        }
        return null;
    }

    /** The node holding {@code object}, or the root when no node holds it. */
    DefaultMutableTreeNode getRootNode(Object object) {
        DefaultMutableTreeNode node = findNode(object);
        return node != null ? node : root();
    }

    /** Adds the node of {@code object} to the selection and scrolls it into view. */
    void selectNode(Object object) {
        DefaultMutableTreeNode node = findNode(object);
        if (node == null)
            return;
        TreePath path = new TreePath(node.getPath());
        addSelectionPath(path);
        scrollPathToVisible(path);
    }

    void selectAccount(Account account) {
        selectNode(account);
    }

    /**
     * Unfolds the tree down to {@code depth} levels below the root and folds deeper nodes; with
     * {@code jump}, scrolls to the first of the given rows.
     */
    void apply(int depth, int[] rows, boolean jump) {
        this.depth = depth;
        unfold();
        if (jump && rows != null && rows.length > 0)
            scrollRowToVisible(rows[0]);
    }

    /** Unfolds the tree again to its depth and lays out its rows anew. */
    void refresh() {
        unfold();
        treeDidChange();
    }

    private void unfold() {
        List<DefaultMutableTreeNode> deepestFirst = new ArrayList<>();
        Enumeration<?> nodes = root().breadthFirstEnumeration();
        while (nodes.hasMoreElements())
            deepestFirst.add(0, (DefaultMutableTreeNode) nodes.nextElement());
        for (DefaultMutableTreeNode node : deepestFirst)
            if (!node.isLeaf() && node.getLevel() >= depth)
                collapsePath(new TreePath(node.getPath()));
        for (int i = deepestFirst.size() - 1; i >= 0; i--) {
            DefaultMutableTreeNode node = deepestFirst.get(i);
            TreePath path = new TreePath(node.getPath());
            if (!node.isLeaf() && node.getLevel() < depth && accepts(node)
                    && (node.isRoot() || isExpanded(path.getParentPath())))
                expandPath(path);
        }
    }

    private boolean accepts(DefaultMutableTreeNode node) {
        if (node.isRoot() || filters.isEmpty())
            return true;
        for (NodeFilter2 filter : filters)
            if (filter.accepts(node))
                return true;
        return false;
    }
}
