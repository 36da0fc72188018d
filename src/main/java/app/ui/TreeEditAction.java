package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Opens the editor of the row of the given type selected in MainFrame2's tree; an edit is shown in the tree when confirmed. */
abstract class TreeEditAction<T> extends AbstractAction implements IndexCallback {
    final MainFrame2 view;
    private final Class<T> type;
    private DefaultMutableTreeNode edited;

    TreeEditAction(MainFrame2 view, Class<T> type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreePath[] paths = MainFrame2.getTree(view).getSelectionPaths();
        if (paths == null || paths.length != 1) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
        if (!type.isInstance(node.getUserObject())) {
            return;
        }
        edited = node;
        openEditor(type.cast(node.getUserObject()));
    }

    /** Opens the editor of the selected row's value, with this action to be told the answer. */
    abstract void openEditor(T value);

    @Override
    public void accept(int answer) {
        if (answer == 1 || edited == null) {
            return;
        }
        MainFrame2.getTreeModel(view).nodeChanged(edited);
        view.refresh();
    }
}
