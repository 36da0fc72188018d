package app.ui;

import javax.swing.JMenuItem;

/** Popup menu item of a table: closes every row of the table's tree. */
class HideAllItem extends JMenuItem {

    HideAllItem(TablePopupListener listener) {
        addActionListener(e -> {
            TreeUtils.setAllExpanded(TableView.getSelectionHandler(listener.table), false);
            TableView.getModel(listener.table).refresh();
        });
    }
}
