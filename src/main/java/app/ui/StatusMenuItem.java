package app.ui;

import javax.swing.JMenuItem;

/** Popup menu item of a table: sets the pressed row's status to one level. */
class StatusMenuItem extends JMenuItem {

    StatusMenuItem(TablePopupListener listener, Status status) {
        super(String.valueOf(status));
        addActionListener(e -> TablePopupListener.applyStatus(listener, status));
    }
}
