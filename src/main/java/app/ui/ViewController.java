/*
 * Sets up a session's views. It clears the session's history, refreshes its settings, builds one
 * shared view factory, creates the primary and secondary windows on that factory and shows only
 * the primary one. Change notifications close the session's top window and pass zero to the
 * callback.
 */
package app.ui;

import javax.swing.JFrame;

/**
 * Creates the primary {@link MainWindow2} and secondary {@link MainFrame4}
 * views for a session and reports changes to the callback.
 */
public class ViewController {
    private final Session config;
    private final MainWindow2 primaryView;
    private final MainFrame4 secondaryView;
    private final IndexCallback callback;

    public ViewController(final JFrame frame, final Session config, final ViewMode mode, final int maxColumn, final IndexCallback callback, final String refreshMode) {
        this.config = config;
        this.callback = callback;
        final HistoryModel cache = config.getPlayer();
        final ProfileStore lab = config.getSettings();
        // The history is cleared and the settings refreshed before any view exists.
        cache.clearAll();
        lab.refresh();

        final ViewFactory context = new ViewFactory(refreshMode, config, maxColumn, this);
        primaryView = new MainWindow2(context, mode, frame);
        // The secondary window is only constructed here; its frame is built later, on the first
        // tab selection.
        secondaryView = new MainFrame4(context, mode, frame);
        primaryView.show();
    }

    MainWindow2 getPrimaryView() {
        return primaryView;
    }

    MainFrame4 getSecondaryView() {
        return secondaryView;
    }

    void notifyChanged(final int reason) {
        WindowStack.closeTop(config);
        callback.accept(0);
    }
}
