package app.ui;

import javax.swing.JToggleButton;

/** Toolbar toggle of a tool window that switches one filter flag of its view and refreshes the shown rows. */
class ModeToggle extends JToggleButton {

    ModeToggle(ToolWindow owner, ViewFilter filter, int flag, boolean selected) {
        setSelected(selected);
        filter.setFlag(flag, selected);
        addItemListener(event -> {
            filter.setFlag(flag, isSelected());
            ToolWindow.refreshCurrent(owner);
        });
    }
}
