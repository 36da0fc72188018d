package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a document view from its window's close box: saved when it may close, else cancelled. */
class WindowCloseHandler extends WindowAdapter {

    final DocumentViewer viewer;

    WindowCloseHandler(DocumentViewer viewer, AccessMarker marker) {
        this.viewer = viewer;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (DocumentViewer.checkCanClose(viewer)) {
            DocumentViewer.closeFromOutside(viewer);
        } else {
            DocumentViewer.cancelFromOutside(viewer);
        }
    }
}
