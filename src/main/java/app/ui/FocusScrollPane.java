package app.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/** Scrolling content of an owner's confirm dialog; gives the focus to its focus component once shown. */
class FocusScrollPane<O> extends JScrollPane {
    private final O owner;
    private final Component focus;

    FocusScrollPane(O owner, Component view, Component focus) {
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

    O getOwner() {
        return owner;
    }
}
