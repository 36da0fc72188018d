/*
 * On a close request, a window that MainWindow4.checkDirty reports as changed asks OK/Cancel on
 * the frame's screen. OK saves, Cancel discards, and any other answer does nothing. A window with
 * no changes is discarded at once. After a save the window is never discarded;
 * Component2.getFlags() only decides whether that path returns early. On activation, the frame's
 * left and right panels are handed to its group through setActions.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter {

    final MainWindow4 frame;

    private MainWindowListener(MainWindow4 frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        int discard = 0;
        final int[] flags = Component2.getFlags();
        if (MainWindow4.checkDirty(frame)) {
            switch (ErrorDialogs.askOkCancel(
                    MainWindow4.getTitle(frame), 
                    MainWindow4.getFrame(frame).getGraphicsConfiguration())) {
            case 0: {
                // Click on Ok
                MainWindow4.callSave(frame);
                if (flags != null) {
                    return;
                }
                break;
            }
            case 1: {
                // Click on Cancel
                discard = 1;
                break;
            }
            }
        } else {
            discard = 1;
        }
        // discard is positive only on Cancel or on an unchanged window.
        if (discard > 0) {
            MainWindow4.callDiscard(frame);
        }
    }

    @Override
    public void windowActivated(WindowEvent windowevent) {
        MainWindow4.getGroup(frame).setActions(
                MainWindow4.getLeftPanel(frame),
                MainWindow4.getRightPanel(frame));
    }

    /**
     * The marker argument is ignored; construction goes through the private constructor.
     */
    MainWindowListener(MainWindow4 frame, AccessMarker marker) {
        this(frame);
    }
}
