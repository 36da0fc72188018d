package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows the edition and the licence code the program runs under. */
class LicenseAction extends AbstractAction {
    private final MainFrame owner;

    LicenseAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JOptionPane.showMessageDialog(owner.frame, new Object[] { Edition.getEditionName(), Edition.getEditionCode() },
                owner.title, JOptionPane.INFORMATION_MESSAGE, Edition.getIcon());
    }
}
