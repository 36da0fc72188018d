package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of a document frame that undoes the last step of its current panel. */
class LeftToolItem extends AbstractAction {
    private final MainFrame owner;

    LeftToolItem(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel != null) {
            panel.undo();
        }
    }
}
