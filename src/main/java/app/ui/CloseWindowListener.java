package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes MainFrame2 when the user closes its window: asks whether to keep the changes, if there are any. */
class CloseWindowListener extends WindowAdapter {
    private final MainFrame2 owner;

    CloseWindowListener(MainFrame2 owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        close(owner);
    }

    /** Commits and closes (OK) or closes without committing (Cancel); without changes just closes. */
    static void close(MainFrame2 owner) {
        WindowCloseListener.confirm(owner.isReady(), MainFrame2.getTitle(owner), MainFrame2.getFrame(owner),
                () -> MainFrame2.invokeShutdown(owner), () -> MainFrame2.invokeClose(owner));
    }
}
