package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Clicks on an option tree: a click on a row with a check box or radio button presses it. */
class OptionMouseListener extends MouseAdapter {
    private final OptionTree tree;

    OptionMouseListener(OptionTree tree) {
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (value instanceof OptionNode) {
            ((OptionNode) value).box.doClick();
            tree.repaint();
        }
    }
}
