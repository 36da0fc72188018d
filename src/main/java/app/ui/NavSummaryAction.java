package app.ui;

/** Navigator entry that builds the summary report of the document. */
class NavSummaryAction extends NavWindowAction {

    NavSummaryAction(MainFrame3 owner) {
        super(owner, false, (document, title, gc) -> new TreeReport(document, gc));
    }
}
