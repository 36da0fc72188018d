package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Handles the close box of a settings dialog: as its close action: asks to save when there are changes. */
class CloseListener extends WindowAdapter {

    final SettingsDialog dialog;

    CloseListener(SettingsDialog dialog, AccessMarker marker) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        WindowCloseListener.confirm(SettingsDialog.checkChanges(dialog),
                SettingsDialog.getFrameTitle(dialog), SettingsDialog.getFrame(dialog),
                () -> SettingsDialog.doSave(dialog), () -> SettingsDialog.doCancel(dialog));
    }
}
