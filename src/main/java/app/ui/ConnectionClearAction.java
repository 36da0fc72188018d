package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/** Empties the fields of a ConnectionDialog's connection form. */
class ConnectionClearAction extends AbstractAction {
    final ConnectionDialog owner;

    ConnectionClearAction(ConnectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTextField[] fields = { ConnectionDialog.getUrlField(owner), ConnectionDialog.getHostField(owner),
                ConnectionDialog.getPortField(owner), ConnectionDialog.getDatabaseField(owner),
                ConnectionDialog.getUserField(owner), ConnectionDialog.getNameField(owner),
                ConnectionDialog.getOptionsField(owner) };
        for (JTextField field : fields) {
            field.setText("");
        }
    }
}
