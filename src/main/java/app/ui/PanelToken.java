package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/** Window listener of the print preview frame: the legend window goes with the frame. */
final class PanelToken extends WindowAdapter {
    private final PrintPreview owner;

    PanelToken(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        JDialog dialog = PrintPreview.access$0(owner);
        if (dialog != null) {
            dialog.dispose();
            PrintPreview.access$9(owner, null);
        }
    }
}
