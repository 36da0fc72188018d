package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Saves the assignments of the tree table window and closes it. */
class CloseAction2 extends AbstractAction {
    private final TreeTableWindow owner;

    CloseAction2(TreeTableWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TreeTableWindow.saveAndCloseOf(owner);
    }
}
