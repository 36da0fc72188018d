package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mouse handler of a model tree. In MainFrame2: a double click edits the item or group, the popup trigger shows
 * the item actions. In BrowserWindow2: a click takes the tree's selection as the selected items.
 */
class TreeClickListener extends MouseAdapter {
    private final MainFrame2 frame;
    private final BrowserWindow2 browser;

    TreeClickListener(MainFrame2 frame) {
        this.frame = frame;
        this.browser = null;
    }

    TreeClickListener(BrowserWindow2 browser, AccessMarker marker) {
        this.frame = null;
        this.browser = browser;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (browser != null) {
            BrowserWindow2.refreshSelectedItems(browser);
            BrowserWindow2.getSecondTree(browser).repaint();
            return;
        }
        showPopup(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (frame == null || e.getClickCount() != 2 || e.isPopupTrigger()) {
            return;
        }
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        tree.setSelectionPath(path);
        if (value instanceof Account) {
            new ConnectItem(frame).actionPerformed(null);
        } else if (value instanceof Group) {
            MainFrame2.getAboutItem(frame).actionPerformed(null);
        }
    }

    private void showPopup(MouseEvent e) {
        if (frame == null || !e.isPopupTrigger()) {
            return;
        }
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        if (!tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        JPopupMenu menu = new JPopupMenu();
        menu.add(MainFrame2.getStopItem(frame));
        menu.add(MainFrame2.getStartItem(frame));
        menu.add(MainFrame2.getResetItem(frame));
        menu.addSeparator();
        if (MainFrame2.getLogItem(frame) != null) {
            menu.add(MainFrame2.getLogItem(frame));
        }
        menu.add(MainFrame2.getPhysItem(frame));
        menu.add(MainFrame2.getTempestItem(frame));
        menu.addSeparator();
        menu.add(MainFrame2.getCollapseItem(frame));
        menu.show(tree, e.getX(), e.getY());
    }
}
