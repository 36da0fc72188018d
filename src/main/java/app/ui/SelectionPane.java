package app.ui;

import java.awt.Component;

/** Scrolling content of the SelectionDialog's confirm dialog; gives the focus to its focus component once shown. */
class SelectionPane extends FocusScrollPane {

    SelectionPane(SelectionDialog owner, Component view, Component focus) {
        super(view, focus);
    }
}
