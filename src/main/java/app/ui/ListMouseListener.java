package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the entry clicked in the review window's list; a double click on an editable list edits it. */
class ListMouseListener extends MouseAdapter {
    private final ReviewFrame owner;

    ListMouseListener(ReviewFrame owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        ReviewFrame.getSelectAllButton(owner).actionPerformed(null);
        if (event.getClickCount() == 2 && !ReviewFrame.isReadOnly(owner)) {
            new ToolbarAction3(owner).actionPerformed(null);
        }
    }
}
