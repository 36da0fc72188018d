package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Select-all of the current panel of a main window; in the review window it shows the selected entry in full. */
class SelectAllAction extends AbstractAction {
    private final Runnable task;

    SelectAllAction(MainFrame owner) {
        task = () -> {
            AbstractPanel panel = owner.getCurrentPanel();
            if (panel != null) {
                panel.selectAll();
            }
        };
    }

    SelectAllAction(ReviewFrame owner) {
        task = () -> {
            TreeNode4 item = ToolbarAction6.selected(owner);
            ReviewFrame.getDetailsArea(owner).setText(item == null ? "" : new ListEntry(item).toString());
            ReviewFrame.getDetailsArea(owner).setCaretPosition(0);
        };
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        task.run();
    }
}
