package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Lays out the current panel of a document frame again from its data. */
class ArrangeAction extends AbstractAction {
    private final MainFrame owner;

    ArrangeAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel != null) {
            panel.refresh();
        }
    }
}
