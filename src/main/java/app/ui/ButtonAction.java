package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * Button action of a settings dialog that opens the document view named by its key over the
 * session's value table of that key; the button's colour follows the table when the view closes.
 */
class ButtonAction extends AbstractAction {

    final SettingsDialog dialog;
    private final String key;
    private final JButton button;

    ButtonAction(SettingsDialog dialog, String key, JButton button) {
        this.dialog = dialog;
        this.key = key;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Session session = SettingsDialog.getSettings(dialog);
        try {
            DocumentViewer viewer = new DocumentViewer(session, SettingsDialog.getNameField(dialog).getText(),
                    key, session.getClock().lookup(key));
            viewer.show(SettingsDialog.getFrameTitle(dialog), new ButtonStateListener(this, null),
                    SettingsDialog.getFrame(dialog).getGraphicsConfiguration());
        } catch (LoadException2 ex) {
            ExceptionHandler.handle(ex);
        }
    }

    static String keyOf(ButtonAction action) {
        return action.key;
    }

    static JButton buttonOf(ButtonAction action) {
        return action.button;
    }
}
