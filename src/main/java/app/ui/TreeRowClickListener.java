package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Click on a tree: hands the user object of the clicked row to {@link #rowClicked}; a click beside the rows does nothing. */
abstract class TreeRowClickListener<T extends JTree> extends MouseAdapter {
    final T tree;

    TreeRowClickListener(T tree) {
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        rowClicked(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
    }

    /** Handles a click on the row holding the value. */
    abstract void rowClicked(Object value);
}
