package app.ui;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Selects in MainFrame2's tree every item that has entries in the attribute map of the given name. */
class ViewItem extends AbstractAction {
    private final MainFrame2 view;
    private final String key;

    ViewItem(MainFrame2 view, String key) {
        this.view = view;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Guard tree = MainFrame2.getTree(view);
        tree.clearSelection();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) MainFrame2.getTreeModel(view).getRoot();
        for (java.util.Enumeration<?> nodes = root.depthFirstEnumeration(); nodes.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            Object value = node.getUserObject();
            if (value instanceof Account) {
                Map<String, String> map = ((Account) value).getAttributes().getMap(key);
                if (map != null && !map.isEmpty()) {
                    TreePath path = new TreePath(node.getPath());
                    tree.addSelectionPath(path);
                    tree.scrollPathToVisible(path);
                }
            }
        }
    }
}
