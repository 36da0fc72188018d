package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows its window's data anew: MainFrame2's tree from its nodes, MainWindow3's current view with its range. */
class ReloadAction extends AbstractAction {
    private final Runnable reloader;

    ReloadAction(MainFrame2 owner) {
        reloader = () -> {
            MainFrame2.getTreeModel(owner).reload();
            MainFrame2.getTree(owner).refresh();
        };
    }

    ReloadAction(MainWindow3 owner) {
        reloader = () -> {
            MainWindow3.refreshSelection(owner);
            owner.updateStatus();
        };
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        reloader.run();
    }
}
