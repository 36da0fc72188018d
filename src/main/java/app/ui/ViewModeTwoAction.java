package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that activates view mode two on the debug panel.
 */
final class ViewModeTwoAction extends AbstractAction {

    /**
     * Handle the action event by setting the view mode to two.
     *
     * @param e the triggering action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    DebugLog2.getTable().setMode(2);
    }
}
