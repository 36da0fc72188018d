package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Redoes the last undone step of its owner window's undo history and shows the result. */
class RedoAction extends AbstractAction {
    private final Runnable step;

    RedoAction(MainWindow4 owner) {
        step = () -> {
            MainWindow4.getGroup(owner).redo();
            MainWindow4.getMainPanel(owner).refresh();
        };
    }

    RedoAction(ToolWindow owner) {
        step = () -> {
            ToolWindow.getContext(owner).getLocalization().getUndoHistory().redo();
            ToolWindow.rebuildTabs(owner);
        };
    }

    RedoAction(TreeTableWindow owner) {
        step = () -> {
            TreeTableWindow.getSession(owner).getLocalization().getUndoHistory().redo();
            owner.refresh();
        };
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        step.run();
    }
}
