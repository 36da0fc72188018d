package app.ui;

import javax.swing.JMenuItem;

/** Popup menu item of a table: applies the pressed row's entry or branch to the shown document and state. */
class ToggleItem extends JMenuItem {

    ToggleItem(TablePopupListener listener) {
        addActionListener(e -> TablePopupListener.applyToggle(listener));
    }
}
