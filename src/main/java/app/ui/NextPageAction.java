package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the line view of the chart. */
class NextPageAction extends AbstractAction {
    private final PrintPreview owner;

    NextPageAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PrintPreview.access$15(owner);
    }
}
