package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Print preview toolbar action: shows the axis view of the chart. */
class ShowThumbnailsAction extends AbstractAction {
    private final PrintPreview owner;

    ShowThumbnailsAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showThumbnails();
    }
}
