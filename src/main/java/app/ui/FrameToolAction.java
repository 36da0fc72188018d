package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Tools menu entry that shows the memory dialog over its main window. */
class FrameToolAction extends AbstractAction {
    private final JFrame frame;

    FrameToolAction(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MemoryDialog.show(frame);
    }
}
