package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Tells a tool window's parent, and the window stack, that the tool window has closed. */
class WindowCloser extends WindowAdapter {
    private final ToolWindow owner;

    WindowCloser(ToolWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosed(WindowEvent event) {
        ToolWindow.notifyClosed(owner);
    }
}
