package app.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/** Scrolling content of the SelectionAction's confirm dialog; gives the focus to its focus component once shown. */
class SelectionPanel extends JScrollPane {
    private final SelectionAction owner;
    private final Component focus;

    SelectionPanel(SelectionAction owner, Component view, Component focus) {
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

    SelectionAction getOwner() {
        return owner;
    }
}
