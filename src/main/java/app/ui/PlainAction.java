/*
 * Swing action that takes its default text from Messages and, when fired, has its owning MainFrame
 * save and close through MainFrame.saveAndClose.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PlainAction extends AbstractAction {
    final MainFrame owner;

    PlainAction(MainFrame owner) {
        super();
        this.owner = owner;
        Messages.applyActionDefaults(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame.saveAndClose(this.owner);
    }
}
