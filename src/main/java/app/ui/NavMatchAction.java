package app.ui;

/** Navigator entry that builds the report of a topic the user picks in the report settings. */
class NavMatchAction extends NavWindowAction {

    NavMatchAction(MainFrame3 owner) {
        super(owner, false, (document, title, gc) -> new ReportWriter4(document, null, null, gc));
    }
}
