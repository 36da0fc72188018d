package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes MainWindow3 (and tells its listener) when the user closes its window. */
class SessionWindowListener extends WindowAdapter {
    private final MainWindow3 owner;

    SessionWindowListener(MainWindow3 owner, Session session) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        MainWindow3.invokeOnClose(owner);
    }
}
