package app.ui;

import javax.swing.JMenuItem;

/** Popup menu item of a result table panel: removes the ticked rows (true) or the unticked ones (false). */
class ToggleMenuItem extends JMenuItem {
    ToggleMenuItem(TablePanel2 panel, boolean selected) {
        addActionListener(e -> panel.removeSelected(selected));
    }
}
