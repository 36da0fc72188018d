package app.ui;

/** Navigator entry that opens the project's options tree. */
class NavProjectAction extends NavWindowAction {

    NavProjectAction(MainFrame3 owner) {
        super(owner, true, (document, title, gc) -> new TreeDialog(document, owner, title, gc));
    }
}
