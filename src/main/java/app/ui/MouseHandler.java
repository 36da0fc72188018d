package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Mouse listener of an editable item tree: a click ticks or unticks an item, the popup menu rebuilds the tree by level. */
class MouseHandler extends MouseAdapter {
    final ItemTree tree;

    MouseHandler(ItemTree tree) {
        this.tree = tree;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger() || e.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object data = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (data instanceof OptionItem) {
            Set<OptionItem> chosen = ItemTree.collapsedOf(tree);
            if (!chosen.remove(data)) {
                chosen.add((OptionItem) data);
            }
            tree.repaint();
        }
    }

    private void showPopup(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        menu.add(new TreeRefreshAction(this));
        menu.show(tree, e.getX(), e.getY());
    }
}
