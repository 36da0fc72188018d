package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Opens the editor (NoteEditDialog) of the group selected in MainFrame2's tree. */
class AboutItem extends AbstractAction implements IndexCallback {
    private final MainFrame2 view;
    private DefaultMutableTreeNode edited;

    AboutItem(MainFrame2 view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreePath[] paths = MainFrame2.getTree(view).getSelectionPaths();
        if (paths == null || paths.length != 1) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
        if (!(node.getUserObject() instanceof Group)) {
            return;
        }
        edited = node;
        new NoteEditDialog(MainFrame2.getSession(view), (Group) node.getUserObject(), this,
                MainFrame2.getFrame(view), MainFrame2.getTitle(view),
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
