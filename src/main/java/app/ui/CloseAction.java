package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes what its owner window shows: the window itself, or the current panel of a document frame. */
class CloseAction extends AbstractAction {
    private final Runnable closer;

    CloseAction(AbstractScoreDialog owner) {
        closer = () -> AbstractScoreDialog.close(owner);
    }

    CloseAction(BrowserWindow2 owner) {
        closer = () -> BrowserWindow2.refreshAll(owner);
    }

    CloseAction(MainFrame owner) {
        closer = () -> {
            AbstractPanel panel = owner.getCurrentPanel();
            if (panel != null) {
                panel.close();
            }
        };
    }

    /** With save, closes the document after asking to save it; otherwise closes it without saving. */
    CloseAction(MainFrame3 owner, boolean save) {
        closer = () -> {
            if (save) {
                MainFrame3.saveAndCloseFrame(owner, MainFrame3.getFrame(owner).getGraphicsConfiguration());
            } else {
                MainFrame3.closeFrameWithoutSave(owner, MainFrame3.getFrame(owner).getGraphicsConfiguration());
            }
        };
    }

    CloseAction(MainWindow3 owner) {
        closer = () -> MainWindow3.invokeOnClose(owner);
    }

    CloseAction(SettingsDialog owner) {
        closer = () -> WindowCloseListener.confirm(SettingsDialog.checkChanges(owner),
                SettingsDialog.getFrameTitle(owner), SettingsDialog.getFrame(owner),
                () -> SettingsDialog.doSave(owner), () -> SettingsDialog.doCancel(owner));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        closer.run();
    }
}
