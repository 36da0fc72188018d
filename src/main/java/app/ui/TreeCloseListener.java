package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a tree dialog cancels it, when its options panel allows closing. */
class TreeCloseListener extends WindowAdapter {
    private final TreeDialog dialog;

    TreeCloseListener(TreeDialog dialog, Object unused) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (TreeDialog.hasChangesOf(dialog)) {
            TreeDialog.doCancel(dialog);
        }
    }
}
