package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shrinks what its owner shows: the print preview's page image, or the text of MainWindow3's current table. */
class ZoomOutAction extends AbstractAction {
    private final Runnable zoomer;

    ZoomOutAction(PrintPreview owner) {
        zoomer = () -> ZoomInAction.zoom(owner, 0.5);
    }

    ZoomOutAction(MainWindow3 owner) {
        zoomer = () -> ZoomInAction.zoom(owner, -1);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        zoomer.run();
    }
}
