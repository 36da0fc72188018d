package app.ui;

/** Makes the TreeItem clicked in a GroupTreePanel the selected one and repaints the tree. */
class GroupSelectionListener extends TreePickListener<TreeItem> {

    GroupSelectionListener(GroupTreePanel panel, AccessMarker marker) {
        super(TreeItem.class, () -> GroupTreePanel.getTree(panel), true, value -> GroupTreePanel.writeSelection(panel, value));
    }
}
