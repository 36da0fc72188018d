package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Zooms the current panel of a document frame one step in or out. */
class ZoomAction extends AbstractAction {
    private final MainFrame owner;
    private final boolean zoomIn;

    ZoomAction(MainFrame owner, boolean zoomIn) {
        this.owner = owner;
        this.zoomIn = zoomIn;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel != null) {
            panel.setOffset(zoomIn ? 1 : -1);
        }
    }
}
