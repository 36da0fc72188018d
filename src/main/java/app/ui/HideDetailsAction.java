package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row popup action of a table: closes the pressed row, hiding its children. */
class HideDetailsAction extends AbstractAction {
    private final TablePopupListener listener;

    HideDetailsAction(TablePopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TableView.getSelectionHandler(listener.table).collapseRow(TablePopupListener.rowOf(listener));
        TableView.getModel(listener.table).refresh();
    }
}
