package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Rebuilds the view of a document frame's current panel. */
class ViewAction extends AbstractAction {
    private final MainFrame owner;

    ViewAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel != null) {
            panel.rebuild();
        }
    }
}
