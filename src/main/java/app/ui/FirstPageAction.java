package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the grouped bar view of the chart. */
class FirstPageAction extends AbstractAction {
    private final PrintPreview owner;

    FirstPageAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showFullPageView();
    }
}
