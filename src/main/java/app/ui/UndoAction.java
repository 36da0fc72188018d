package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Undoes the last step of its owner window's undo history and shows the result. */
class UndoAction extends AbstractAction {
    private final Runnable step;

    UndoAction(MainWindow4 owner) {
        step = () -> {
            MainWindow4.getGroup(owner).undo();
            MainWindow4.getMainPanel(owner).refresh();
        };
    }

    UndoAction(ToolWindow owner) {
        step = () -> {
            ToolWindow.getContext(owner).getLocalization().getUndoHistory().undo();
            ToolWindow.rebuildTabs(owner);
        };
    }

    UndoAction(TreeTableWindow owner) {
        step = () -> {
            TreeTableWindow.getSession(owner).getLocalization().getUndoHistory().undo();
            owner.refresh();
        };
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        step.run();
    }
}
