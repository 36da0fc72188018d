package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the first (radar) view of the chart. */
class FitWidthAction extends AbstractAction {
    private final PrintPreview owner;

    FitWidthAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showFirstView();
    }
}
