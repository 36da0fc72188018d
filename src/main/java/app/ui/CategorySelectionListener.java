package app.ui;

import java.util.Set;

/** Makes the tag clicked in a SingleSelectTreePanel its current one: it replaces the former current tag in the selection. */
class CategorySelectionListener extends TreePickListener<Track> {

    CategorySelectionListener(SingleSelectTreePanel panel, AccessMarker marker) {
        super(Track.class, () -> SingleSelectTreePanel.treeOf(panel), false, value -> {
            Set<Track> selection = SingleSelectTreePanel.selectionOf(panel);
            Track former = SingleSelectTreePanel.currentOf(panel);
            if (former != null) {
                selection.remove(former);
            }
            selection.add(SingleSelectTreePanel.setCurrent(panel, value));
        });
    }
}
