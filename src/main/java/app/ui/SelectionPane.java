package app.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/** Scrolling content of the SelectionDialog's confirm dialog; gives the focus to its focus component once shown. */
class SelectionPane extends JScrollPane {
    private final SelectionDialog owner;
    private final Component focus;

    SelectionPane(SelectionDialog owner, Component view, Component focus) {
        super(view);
        this.owner = owner;
        this.focus = focus;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (focus != null) {
            focus.requestFocusInWindow();
        }
    }

    SelectionDialog getOwner() {
        return owner;
    }
}
