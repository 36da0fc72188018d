package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry, offered while the document takes the PILAR controls, that shows them all (no one topic). */
class NavPilarAction extends AbstractAction {
    private final MainFrame3 owner;

    NavPilarAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame3.showControles(owner, null);
    }
}
