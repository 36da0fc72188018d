package app.ui;

/** Makes the TreeNode4 clicked in an ItemTreePanel the selected one and repaints the tree. */
class ItemTreeListener extends TreePickListener<TreeNode4> {

    ItemTreeListener(ItemTreePanel panel, AccessMarker marker) {
        super(TreeNode4.class, () -> ItemTreePanel.getTree(panel), true, value -> ItemTreePanel.writeSelection(panel, value));
    }
}
