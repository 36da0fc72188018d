package app.ui;

/** Navigator entry that opens the overview of all the document's entries, one tab per root item. */
class NavOverviewAction extends NavWindowAction {

    NavOverviewAction(MainFrame3 owner) {
        super(owner, true, (document, title, gc) -> new ToolWindow(document, 1, owner, null, title, gc));
    }
}
