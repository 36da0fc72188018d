package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Opens the editor of the item selected in MainFrame2's tree; an edit is shown in the tree when confirmed. */
class ConnectItem extends AbstractAction implements IndexCallback {
    private final MainFrame2 view;
    private DefaultMutableTreeNode edited;

    ConnectItem(MainFrame2 view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreePath[] paths = MainFrame2.getTree(view).getSelectionPaths();
        if (paths == null || paths.length != 1) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
        if (!(node.getUserObject() instanceof Account)) {
            return;
        }
        edited = node;
        new ItemEditorDialog((Account) node.getUserObject(), this, MainFrame2.getTitle(view),
                MainFrame2.getFrame(view).getGraphicsConfiguration());
    }

    @Override
    public void accept(int answer) {
        if (answer == 1 || edited == null) {
            return;
        }
        MainFrame2.getTreeModel(view).nodeChanged(edited);
        view.refresh();
    }
}
