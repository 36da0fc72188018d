package app.ui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Marks MainWindow4 as changed once its undo history holds a step (read when the window gains or loses focus). */
class MainWindowHook implements WindowFocusListener {
    private final MainWindow4 owner;

    MainWindowHook(MainWindow4 owner) {
        this.owner = owner;
        MainWindow4.getFrame(owner).addWindowFocusListener(this);
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        update();
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        update();
    }

    private void update() {
        if (MainWindow4.getGroup(owner).canUndo()) {
            MainWindow4.setDirty(owner, true);
        }
    }
}
