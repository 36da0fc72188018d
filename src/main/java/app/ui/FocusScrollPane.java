package app.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/** Scrolling content of a confirm dialog; gives the focus to its focus component once shown. */
class FocusScrollPane extends JScrollPane {
    private final Component focus;

    FocusScrollPane(Component view, Component focus) {
        super(view);
        this.focus = focus;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (focus != null) {
            focus.requestFocusInWindow();
        }
    }
}
