package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that activates view mode three on the debug panel.
 */
final class ViewModeThreeAction extends AbstractAction {

    /**
     * Handle the action event by setting the view mode to three.
     *
     * @param e the triggering action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    DebugLog2.getTable().setMode(3);
    }
}
