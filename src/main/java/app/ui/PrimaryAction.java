package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the changes of a document frame and closes it. */
class PrimaryAction extends AbstractAction {
    private final MainFrame owner;

    PrimaryAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel != null) {
            panel.commit();
        }
        MainFrame.saveAndClose(owner);
    }
}
