package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Pastes into the selected group or item of MainFrame2's tree: the items cut (ExtractNodesAction) are moved there,
 * else fresh copies of the items copied (LogItem) are added.
 */
class TempestItem extends AbstractAction {
    private final MainFrame2 view;

    TempestItem(MainFrame2 view) {
        this.view = view;
        setEnabled(!MainFrame2.isReadOnly(view));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreePath[] paths = MainFrame2.getTree(view).getSelectionPaths();
        if (paths == null || paths.length != 1) {
            return;
        }
        DefaultMutableTreeNode target = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
        Object owner = target.getUserObject();
        if (!(owner instanceof Group) && !(owner instanceof Account)) {
            return;
        }
        if (owner instanceof Account && !((Account) owner).canModify()) {
            return;
        }
        List<Account> cut = MainFrame2.getItems(view);
        if (!cut.isEmpty()) {
            for (Account item : cut) {
                MainFrame2.getTreeModel(view).insertNodeInto(subtree(item), target, target.getChildCount());
            }
            cut.clear();
        } else if (!MainFrame2.getCache(view).isEmpty()) {
            for (Account source : MainFrame2.getCache(view).getItems()) {
                insertCopy(source, target);
            }
        } else {
            return;
        }
        MainFrame2.getTree(view).expandPath(new TreePath(target.getPath()));
        view.refresh();
    }

    /** The tree node of a cut item with the nodes of its children, which stay attached to it. */
    private static DefaultMutableTreeNode subtree(Account item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        for (Account child : item.getChildren()) {
            node.add(subtree(child));
        }
        return node;
    }

    /** Inserts a copy of the item, and copies of its children below it, as DuplicateNodeAction does. */
    private void insertCopy(Account source, DefaultMutableTreeNode parent) {
        Account copy = new Account(source);
        MainFrame2.getSession(view).getChangeLog().record(copy);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(copy);
        MainFrame2.getTreeModel(view).insertNodeInto(node, parent, parent.getChildCount());
        for (Account child : source.getChildren()) {
            insertCopy(child, node);
        }
    }
}
