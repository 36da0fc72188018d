package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Applies the edits of a document frame's current panel without closing the frame. */
class SecondaryAction extends AbstractAction {
    final MainFrame owner;

    SecondaryAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel != null) {
            panel.commit();
        }
    }
}
