package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Applies the depth chosen in MainWindow3's level selector to its current view. */
class ZoomListener implements ItemListener {
    private final MainWindow3 owner;

    ZoomListener(MainWindow3 owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        MainWindow3.refreshSelection(owner);
    }
}
