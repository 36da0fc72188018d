package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a main window's document when the user closes the window, asking first about unsaved work. */
class FrameCloseListener extends WindowAdapter {
    private final Runnable closer;

    FrameCloseListener(MainFrame owner) {
        closer = () -> WindowCloseListener.confirm(MainFrame.hasChanges(owner), owner.title, owner.frame,
                () -> MainFrame.saveAndClose(owner), () -> MainFrame.closeWithoutSave(owner));
    }

    FrameCloseListener(MainFrame3 owner, AccessMarker marker) {
        closer = () -> MainFrame3.saveAndCloseFrame(owner, MainFrame3.getFrame(owner).getGraphicsConfiguration());
    }

    @Override
    public void windowClosing(WindowEvent event) {
        closer.run();
    }
}
