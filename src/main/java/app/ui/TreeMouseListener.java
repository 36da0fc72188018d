package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

/** Clears a radio tree's row selection after each click, so that clicking the same row again picks it again. */
class TreeMouseListener extends MouseAdapter {
    private final JTree tree;

    TreeMouseListener(JTree tree) {
        this.tree = tree;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        tree.clearSelection();
        tree.repaint();
    }
}
