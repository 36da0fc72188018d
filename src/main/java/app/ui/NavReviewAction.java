package app.ui;

/** Navigator entry that opens the review window. */
class NavReviewAction extends NavWindowAction {

    NavReviewAction(MainFrame3 owner) {
        super(owner, true, (document, title, gc) -> new ReviewFrame(document, owner, title, gc));
    }
}
