package app.ui;

/** Navigator entry that opens the window of the model's tree (the assets). */
class NavAssetsAction extends NavWindowAction {

    NavAssetsAction(MainFrame3 owner) {
        super(owner, true, (document, title, gc) -> new MainFrame2(document, owner, title, gc));
    }
}
