package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the second (radar) view of the chart. */
class FitHeightAction extends AbstractAction {
    private final PrintPreview owner;

    FitHeightAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showSecondView();
    }
}
