package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Lets the user pick a maturity level and sets it on the selected rows of a document frame's current panel. */
class StatusAction extends AbstractAction {
    private final MainFrame owner;

    StatusAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel == null) {
            return;
        }
        Object picked = JOptionPane.showInputDialog(owner.frame, null, owner.title, JOptionPane.PLAIN_MESSAGE, null,
                Status.values(), null);
        if (picked != null) {
            panel.applyState((Status) picked, true);
        }
    }
}
