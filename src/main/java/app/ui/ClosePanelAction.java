package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes a document frame without keeping its changes. */
class ClosePanelAction extends AbstractAction {
    private final MainFrame owner;

    ClosePanelAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame.closeWithoutSave(owner);
    }
}
