package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the bar view of the chart. */
class LastPageAction extends AbstractAction {
    private final PrintPreview owner;

    LastPageAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showZoomView();
    }
}
