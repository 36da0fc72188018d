package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Review window: moves the selected entry one place down the list. */
class MoveDownAction extends AbstractAction {
    private final ReviewFrame owner;

    MoveDownAction(ReviewFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MoveUpAction.swap(owner, 1);
    }
}
