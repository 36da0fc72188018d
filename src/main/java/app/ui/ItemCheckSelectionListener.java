package app.ui;

/** Toggles the item clicked in an ItemCheckTreePanel in its checked set and makes it the current one. */
class ItemCheckSelectionListener extends TreePickListener<TreeNode4> {

    ItemCheckSelectionListener(ItemCheckTreePanel panel, AccessMarker marker) {
        super(TreeNode4.class, () -> ItemCheckTreePanel.treeOf(panel), true,
                value -> toggle(ItemCheckTreePanel.setCurrent(panel, value), ItemCheckTreePanel.checkedOf(panel)));
    }
}
