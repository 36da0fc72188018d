package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** OK button of a note dialog: saves the entry and closes. */
class OkAction extends AbstractAction {
    private final NoteEditDialog owner;

    OkAction(NoteEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NoteEditDialog.triggerSave(owner);
    }
}
