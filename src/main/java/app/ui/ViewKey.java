package app.ui;

/** Picks the item columns of a {@link TableView} that go into a chart of it. */
interface ViewKey {
    boolean includes(TreeNode4 item);
}
