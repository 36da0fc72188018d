package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the area view of the chart. */
class RotateLeftAction extends AbstractAction {
    private final PrintPreview owner;

    RotateLeftAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showRotateView();
    }
}
