package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the rank view of the chart. */
class RotateRightAction extends AbstractAction {
    private final PrintPreview owner;

    RotateRightAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PrintPreview.access$17(owner);
    }
}
