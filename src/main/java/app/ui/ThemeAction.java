package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Switches a document frame between the system look and feel and the cross-platform one. */
class ThemeAction extends AbstractAction {
    private final MainFrame owner;

    ThemeAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String system = UIManager.getSystemLookAndFeelClassName();
        String current = UIManager.getLookAndFeel().getClass().getName();
        try {
            UIManager.setLookAndFeel(current.equals(system) ? UIManager.getCrossPlatformLookAndFeelClassName() : system);
        } catch (Exception e) {
            return;
        }
        SwingUtilities.updateComponentTreeUI(owner.frame);
    }
}
