package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button that closes its owner window, asking first whether to keep unsaved changes. */
class ToolbarAction extends AbstractAction {
    private final Runnable closer;

    ToolbarAction(MainFrame4 owner) {
        closer = () -> WindowStack.closeTop(MainFrame4.settingsOf(owner));
    }

    ToolbarAction(MainWindow3 owner) {
        closer = () -> MainWindow3.invokeOnClose(owner);
    }

    ToolbarAction(MainWindow4 owner) {
        closer = () -> WindowCloseListener.confirm(MainWindow4.checkDirty(owner), MainWindow4.getTitle(owner),
                MainWindow4.getFrame(owner), () -> MainWindow4.callSave(owner), () -> MainWindow4.callDiscard(owner));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        closer.run();
    }


    ToolbarAction(MainFrame owner) {
        closer = () -> WindowCloseListener.confirm(MainFrame.hasChanges(owner), owner.title, owner.frame,
                () -> MainFrame.saveAndClose(owner), () -> MainFrame.closeWithoutSave(owner));
    }
}
