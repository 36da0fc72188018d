package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of a document frame that redoes the last undone step of its current panel. */
class RightToolItem extends AbstractAction {
    private final MainFrame owner;

    RightToolItem(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel != null) {
            panel.redo();
        }
    }
}
