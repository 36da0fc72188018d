package app.ui;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** A tree of documents with a default action, run on a double click on a document without children. */
class TreeController {
    private final JTree tree;
    private final Action defaultAction;

    TreeController(JTree tree, Action defaultAction) {
        this.tree = tree;
        this.defaultAction = defaultAction;
        tree.setCellRenderer(new LeafIconRenderer(this));
    }

    static JTree getTree(TreeController controller) {
        return controller.tree;
    }

    static Action getDefaultAction(TreeController controller) {
        return controller.defaultAction;
    }

    /** The document a tree node holds, or null. */
    static Item3 getItemFor(TreeController controller, DefaultMutableTreeNode node) {
        Object data = node == null ? null : node.getUserObject();
        return data instanceof Item3 ? (Item3) data : null;
    }
}
