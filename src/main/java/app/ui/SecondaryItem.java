package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Drops the edits of a document frame's current panel, going back to its last applied state. */
class SecondaryItem extends AbstractAction {
    private final MainFrame owner;

    SecondaryItem(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel != null) {
            panel.reset();
        }
    }
}
