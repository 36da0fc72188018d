package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the stacked bar view of the chart. */
class PageNumberAction extends AbstractAction {
    private final PrintPreview owner;

    PageNumberAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PrintPreview.access$16(owner);
    }
}
