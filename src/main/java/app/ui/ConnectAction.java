package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/** Connection menu action: confirms the connection form, as the OK button of its window does. */
class ConnectAction extends AbstractAction {
    private final ConnectionDialog owner;

    ConnectAction(ConnectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Window window = SwingUtilities.getWindowAncestor(owner);
        if (window instanceof ConnectionFrame) {
            ((ConnectionFrame) window).close(false);
        }
    }
}
