package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar action of a document view that closes it without keeping the changes. */
class ToolbarButton extends AbstractAction {

    final DocumentViewer viewer;

    ToolbarButton(DocumentViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DocumentViewer.cancelFromOutside(viewer);
    }
}
