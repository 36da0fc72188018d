package app.ui;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** A tree of documents with a default action, run on a double click on a document without children; it holds neither, so both read as null. */
class TreeController {

    static JTree getTree(TreeController controller) {
        return null;
    }

    static Action getDefaultAction(TreeController controller) {
        return null;
    }

    /** The document a tree node holds, or null. */
    static Item3 getItemFor(TreeController controller, DefaultMutableTreeNode node) {
        Object data = node == null ? null : node.getUserObject();
        return data instanceof Item3 ? (Item3) data : null;
    }
}
