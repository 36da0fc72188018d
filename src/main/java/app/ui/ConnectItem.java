package app.ui;

/** Opens the editor of the item selected in MainFrame2's tree; an edit is shown in the tree when confirmed. */
class ConnectItem extends TreeEditAction<Account> {

    ConnectItem(MainFrame2 view) {
        super(view, Account.class);
    }

    @Override
    void openEditor(Account item) {
        new ItemEditorDialog(item, this, MainFrame2.getTitle(view),
                MainFrame2.getFrame(view).getGraphicsConfiguration());
    }
}
