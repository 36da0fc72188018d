package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/** Collapses a tree: in MainFrame2 the selected rows, in MainWindow3 the current view down to its first level. */
class CollapseAction extends AbstractAction {
    private final Runnable collapser;

    CollapseAction(MainFrame2 owner) {
        collapser = () -> {
            Guard tree = MainFrame2.getTree(owner);
            TreePath[] paths = tree.getSelectionPaths();
            if (paths == null) {
                return;
            }
            for (TreePath path : paths) {
                tree.collapsePath(path);
            }
        };
    }

    CollapseAction(MainWindow3 owner) {
        collapser = () -> {
            TableView view = owner.currentView();
            if (view != null) {
                view.setRange(1, null);
            }
        };
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        collapser.run();
    }
}
