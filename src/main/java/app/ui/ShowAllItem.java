package app.ui;

import javax.swing.JMenuItem;

/** Popup menu item of a table: opens every row of the table's tree. */
class ShowAllItem extends JMenuItem {

    ShowAllItem(TablePopupListener listener) {
        addActionListener(e -> {
            TreeUtils.setAllExpanded(TableView.getSelectionHandler(listener.table), true);
            TableView.getModel(listener.table).refresh();
        });
    }
}
