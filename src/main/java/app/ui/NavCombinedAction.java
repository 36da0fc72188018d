package app.ui;

/** Navigator entry that opens the tree table joining assets and domains. */
class NavCombinedAction extends NavWindowAction {

    NavCombinedAction(MainFrame3 owner) {
        super(owner, true, (document, title, gc) -> new TreeTableWindow(document, owner, title, gc));
    }
}
