package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Empties the groups selected in MainFrame2's tree: after a confirmation per group, removes the group's items
 * (as DeleteNodesAction does for selected items).
 */
class PreferencesItem extends AbstractAction {
    private final MainFrame2 view;

    PreferencesItem(MainFrame2 view) {
        this.view = view;
        setEnabled(!MainFrame2.isReadOnly(view));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (handleAction(MainFrame2.getTree(view).getSelectionPaths())) {
            view.refresh();
        }
    }

    /** Handles the group nodes among the paths; true when something was removed. */
    boolean handleAction(TreePath[] paths) {
        if (paths == null || paths.length == 0 || MainFrame2.isReadOnly(view)) {
            return false;
        }
        boolean modified = false;
        for (TreePath path : paths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (!(node.getUserObject() instanceof Group)) {
                continue;
            }
            Group group = (Group) node.getUserObject();
            if (!group.isEditable() || node.getChildCount() == 0) {
                continue;
            }
            int answer = JOptionPane.showOptionDialog(MainFrame2.getFrame(view), group.getName(),
                    MainFrame2.getTitle(view), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    Edition.getIcon(), MainFrame2.getLabels(), MainFrame2.getLabels()[0]);
            if (answer != JOptionPane.YES_OPTION) {
                continue;
            }
            List<DefaultMutableTreeNode> children = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                children.add((DefaultMutableTreeNode) node.getChildAt(i));
            }
            for (DefaultMutableTreeNode child : children) {
                Object value = child.getUserObject();
                if (value instanceof Account && ((Account) value).canModify()) {
                    ((Account) value).detach();
                    MainFrame2.getTreeModel(view).removeNodeFromParent(child);
                    modified = true;
                }
            }
        }
        if (modified) {
            MainFrame2.getSession(view).refresh();
        }
        return modified;
    }
}
