package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar action of an editable document view that keeps the changes and closes it. */
class EditButton extends AbstractAction {

    final DocumentViewer viewer;

    EditButton(DocumentViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DocumentViewer.closeFromOutside(viewer);
    }
}
