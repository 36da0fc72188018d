package app.ui;

import java.awt.event.ActionEvent;

/** Keeps the changes of a document frame and closes it. */
class PrimaryAction extends SecondaryAction {

    PrimaryAction(MainFrame owner) {
        super(owner);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        MainFrame.saveAndClose(owner);
    }
}
