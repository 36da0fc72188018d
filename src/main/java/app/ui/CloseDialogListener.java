package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** Button listener that closes (disposes) the dialog it was made for. */
class CloseDialogListener implements ActionListener {
    private final JDialog dialog;

    CloseDialogListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
