package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that activates view mode one on the debug panel.
 */
final class ViewModeOneAction extends AbstractAction {

    /**
     * Handle the action event by setting the view mode to one.
     *
     * @param e the triggering action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    DebugLog2.getTable().setMode(1);
    }
}
