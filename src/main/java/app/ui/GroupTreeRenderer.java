package app.ui;

/** Renders a GroupTreePanel: each TreeItem as a radio item, checked when it is the panel's selected one; other rows as labels. */
class GroupTreeRenderer extends RadioTreeRenderer {

    GroupTreeRenderer(GroupTreePanel owner) {
        super(TreeItem.class, () -> GroupTreePanel.readSelection(owner));
    }
}
