package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Review window: applies the changes and closes (only closes when read-only). */
class ToolbarAction5 extends AbstractAction {
    private final ReviewFrame owner;

    ToolbarAction5(ReviewFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ReviewFrame.applyChangesFor(owner);
    }
}
