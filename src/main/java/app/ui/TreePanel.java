package app.ui;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** A tree of columns shown in a list pane; a selected column's node is redrawn ({@link TreeSelectionHandler3}). */
class TreePanel extends JTree {

    static TreePanel getTree(TreePanel panel) {
        return panel;
    }

    static DefaultTreeModel getTreeModel(TreePanel panel) {
        return (DefaultTreeModel) panel.getModel();
    }

    /** Redraws every node that shows this column. */
    void refreshNode(Column column) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        Enumeration<?> nodes = root.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == column) {
                getTreeModel(this).nodeChanged(node);
            }
        }
    }
}
