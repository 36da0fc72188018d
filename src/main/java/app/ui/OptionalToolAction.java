package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Tools menu entry, offered while its feature is off, that shows the log window. */
class OptionalToolAction extends AbstractAction {
    private final JFrame frame;

    OptionalToolAction(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        DebugLog2.showWindow();
        JFrame log = DebugLog2.getFrame();
        if (log != null && frame != null) {
            log.setLocationRelativeTo(frame);
        }
    }
}
