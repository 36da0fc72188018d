package app.ui;

import java.awt.Component;

/** Scrolling content of the SelectionAction's confirm dialog; gives the focus to its focus component once shown. */
class SelectionPanel extends FocusScrollPane {

    SelectionPanel(SelectionAction owner, Component view, Component focus) {
        super(view, focus);
    }
}
