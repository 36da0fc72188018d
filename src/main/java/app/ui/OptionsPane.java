package app.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/** The scrolling content of SelectionDialog2's option dialog; gives the focus to the given component when shown. */
class OptionsPane extends JScrollPane {
    private final Component focus;

    OptionsPane(SelectionDialog2 dialog, Component view, Component focus) {
        super(view);
        this.focus = focus;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        focus.requestFocusInWindow();
    }
}
