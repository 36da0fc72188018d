package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/** Copies the selected items of MainFrame2's tree into its copy buffer (ItemCache). */
class LogItem extends AbstractAction {
    private final MainFrame2 view;

    LogItem(MainFrame2 view) {
        this.view = view;
        setEnabled(!MainFrame2.isReadOnly(view));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<Account> copied = new ArrayList<>();
        for (Object node : MainFrame2.getSelectedNodesOf(view)) {
            Object userObject = ((DefaultMutableTreeNode) node).getUserObject();
            if (userObject instanceof Account) {
                copied.add((Account) userObject);
            }
        }
        if (copied.isEmpty()) {
            return;
        }
        MainFrame2.getItems(view).clear();
        MainFrame2.getCache(view).set(copied);
    }
}
