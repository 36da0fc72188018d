package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Opens the settings dialog of its owner window's session. */
class SettingsAction extends AbstractAction {
    private final Session session;
    private final String title;
    private final JFrame frame;

    SettingsAction(MainFrame owner) {
        session = owner.context;
        title = owner.title;
        frame = owner.frame;
    }

    SettingsAction(MainWindow3 owner) {
        session = MainWindow3.getSession(owner);
        title = MainWindow3.getTitle(owner);
        frame = MainWindow3.getFrame(owner);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        new SettingsDialog(session, null, title, frame.getGraphicsConfiguration());
    }


    SettingsAction(MainFrame4 owner) {
        session = MainFrame4.settingsOf(owner);
        title = MainFrame4.contextOf(owner).getTitle();
        frame = MainFrame4.windowOf(owner);
    }
}
