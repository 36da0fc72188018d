package app.ui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the owner when the user closes its window, first asking whether to keep unsaved changes. */
class WindowCloseListener extends WindowAdapter {
    private final Runnable closer;

    WindowCloseListener() {
        closer = () -> DebugLog2.setFrame(null);
    }

    WindowCloseListener(BrowserWindow2 owner, AccessMarker marker) {
        closer = () -> BrowserWindow2.refreshAll(owner);
    }

    WindowCloseListener(ReviewFrame owner, AccessMarker marker) {
        closer = () -> confirm(ReviewFrame.hasUnsavedChangesOf(owner), ReviewFrame.getTitle(owner),
                ReviewFrame.getFrame(owner), () -> ReviewFrame.applyChangesFor(owner),
                () -> ReviewFrame.dismissFor(owner));
    }

    WindowCloseListener(TreeTableWindow owner, AccessMarker marker) {
        closer = () -> confirm(owner.isReady(), TreeTableWindow.getTitle(owner), TreeTableWindow.getFrame(owner),
                () -> TreeTableWindow.saveAndCloseOf(owner), () -> TreeTableWindow.cancelAndCloseOf(owner));
    }

    WindowCloseListener(MainFrame4 owner) {
        closer = () -> WindowStack.closeTop(MainFrame4.settingsOf(owner));
    }

    @Override
    public void windowClosing(WindowEvent event) {
        closer.run();
    }

    /** Discards unchanged work; otherwise asks, then saves (OK) or discards (Cancel), or keeps the window open. */
    static void confirm(boolean changed, String title, Window window, Runnable save, Runnable discard) {
        if (!changed) {
            discard.run();
            return;
        }
        switch (ErrorDialogs.askOkCancel(title, window.getGraphicsConfiguration())) {
            case 0:
                save.run();
                break;
            case 1:
                discard.run();
                break;
            default:
                break;
        }
    }
}
