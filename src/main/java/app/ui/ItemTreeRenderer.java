package app.ui;

/** Renders an ItemTreePanel: each TreeNode4 as a radio item, checked when it is the panel's selected one; other rows as labels. */
class ItemTreeRenderer extends RadioTreeRenderer {

    ItemTreeRenderer(ItemTreePanel owner) {
        super(TreeNode4.class, () -> ItemTreePanel.readSelection(owner));
    }
}
