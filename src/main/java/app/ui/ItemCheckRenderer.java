package app.ui;

/** Renders an item row of an ItemCheckTreePanel as a check box, ticked when the item is checked. */
class ItemCheckRenderer extends CheckTreeRenderer {

    ItemCheckRenderer(ItemCheckTreePanel panel) {
        super(TreeNode4.class, () -> ItemCheckTreePanel.checkedOf(panel));
    }
}
