package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a {@link MainWindow2} with its session's window stack when the user closes its frame. */
class WindowCloser2 extends WindowAdapter {
    private final MainWindow2 owner;

    WindowCloser2(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        WindowStack.closeTop(MainWindow2.getProject(owner));
    }
}
