package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Confirm button of a tree dialog: saves the selections and closes. */
class ConfirmAction extends AbstractAction {
    private final TreeDialog dialog;

    ConfirmAction(TreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeDialog.doConfirm(dialog);
    }
}
