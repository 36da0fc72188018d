package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row popup action of a table: opens the pressed row to show its children. */
class ShowDetailsAction extends AbstractAction {
    private final TablePopupListener listener;

    ShowDetailsAction(TablePopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TableView.getSelectionHandler(listener.table).expandRow(TablePopupListener.rowOf(listener));
        TableView.getModel(listener.table).refresh();
    }
}
