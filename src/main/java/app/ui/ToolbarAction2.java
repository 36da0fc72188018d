package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Review window: closes without applying the changes. */
class ToolbarAction2 extends AbstractAction {
    private final ReviewFrame owner;

    ToolbarAction2(ReviewFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ReviewFrame.dismissFor(owner);
    }
}
