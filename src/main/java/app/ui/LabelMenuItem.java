package app.ui;

import javax.swing.JMenuItem;

/** A caption line in a table's popup menu; it does nothing when chosen. */
class LabelMenuItem extends JMenuItem {

    LabelMenuItem(TablePopupListener listener, String label) {
        super(label);
        setEnabled(false);
    }
}
