package app.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Switches MainWindow3's frame between maximized and its normal size. */
class ToggleAction extends AbstractAction {
    private final MainWindow3 owner;

    ToggleAction(MainWindow3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JFrame frame = MainWindow3.getFrame(owner);
        frame.setExtendedState(frame.getExtendedState() == Frame.MAXIMIZED_BOTH ? Frame.NORMAL : Frame.MAXIMIZED_BOTH);
    }
}
