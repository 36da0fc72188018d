package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that activates view mode zero on the debug panel.
 */
final class ViewModeZeroAction extends AbstractAction {

    /**
     * Handle the action event by setting the view mode to zero.
     *
     * @param e the triggering action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    DebugLog2.getTable().setMode(0);
    }
}
