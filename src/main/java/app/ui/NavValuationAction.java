package app.ui;

/** Navigator entry that opens the valuation browser. */
class NavValuationAction extends NavWindowAction {

    NavValuationAction(MainFrame3 owner) {
        super(owner, true, (document, title, gc) -> new BrowserWindow2(document, owner, title, gc));
    }
}
