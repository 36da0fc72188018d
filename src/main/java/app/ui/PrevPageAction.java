package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the wedge view of the chart. */
class PrevPageAction extends AbstractAction {
    private final PrintPreview owner;

    PrevPageAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PrintPreview.access$14(owner);
    }
}
