package app.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/** Marks a window busy with the wait cursor over its glass pane while work for it runs, and clears the mark. */
final class BusyIndicator {
    private BusyIndicator() {
    }

    static void start(JFrame frame) {
        mark(frame, true);
    }

    static void stop(JFrame frame) {
        mark(frame, false);
    }

    /** Marks the window busy while what it waits for is built. */
    static void hide(Window window) {
        mark(window, true);
    }

    /** Clears the mark of a window that is shown again. */
    static void show(Window window) {
        mark(window, false);
    }

    private static void mark(Window window, boolean busy) {
        if (window == null) {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> mark(window, busy));
            return;
        }
        Cursor cursor = Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
        if (window instanceof RootPaneContainer) {
            Component glass = ((RootPaneContainer) window).getGlassPane();
            glass.setCursor(cursor);
            glass.setVisible(busy);
        }
        window.setCursor(cursor);
    }
}
