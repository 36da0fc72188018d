package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cancel button of a tree dialog: drops the selections and closes. */
class CancelAction extends AbstractAction {
    private final TreeDialog dialog;

    CancelAction(TreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeDialog.doCancel(dialog);
    }
}
