package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a BrowserWindow, first asking whether to save the file changes made in it. */
class WindowCloseHandler2 extends WindowAdapter {
    private final BrowserWindow owner;

    WindowCloseHandler2(BrowserWindow owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        WindowCloseListener.confirm(owner.hasChanges(), BrowserWindow.getTitle(owner), BrowserWindow.getFrame(owner),
                () -> BrowserWindow.invokeSave(owner),
                () -> WindowStack.closeTop(BrowserWindow.getSession(owner)));
    }
}
