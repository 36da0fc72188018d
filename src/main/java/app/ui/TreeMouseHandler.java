package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Shows, beside a document view's tree, the page of the entry clicked in it. */
class TreeMouseHandler extends MouseAdapter {

    final DocumentViewer viewer;
    private final JTree tree;

    TreeMouseHandler(DocumentViewer viewer, JTree tree) {
        this.viewer = viewer;
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (!(value instanceof TreeItem)) {
            return;
        }
        JPanel page = (JPanel) DocumentViewer.getPanels(viewer).get(((TreeItem) value).getId());
        if (page == null) {
            return;
        }
        JSplitPane split = DocumentViewer.getSplitPane(viewer);
        int divider = split.getDividerLocation();
        split.setRightComponent(page);
        split.setDividerLocation(divider);
    }
}
