package app.ui;

import java.awt.Window;

import javax.swing.SwingUtilities;

/** Refreshes the top window of a paused session (and runs its task, if any) on the event thread. */
public class Poller {
    private final Runnable task;
    private Window window;
    private boolean started;

    public Poller(Runnable task) {
        this.task = task;
    }

    public void start() {
        started = true;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public void refresh() {
        if (!started) {
            return;
        }
        Window w = window;
        SwingUtilities.invokeLater(() -> {
            if (task != null) {
                task.run();
            }
            if (w != null && w.isDisplayable()) {
                w.repaint();
            }
        });
    }
}
