package app.ui;

/** Renders a SingleSelectTreePanel: each Track as a radio item, checked when it is the panel's selected one; other rows as labels. */
class CategoryTreeRenderer extends RadioTreeRenderer {

    CategoryTreeRenderer(SingleSelectTreePanel owner) {
        super(Track.class, () -> SingleSelectTreePanel.currentOf(owner));
    }
}
