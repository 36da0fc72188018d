package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes its owner window's project. */
class ExitAction extends AbstractAction {
    private final Runnable closer;

    ExitAction(MainWindow2 owner) {
        closer = () -> WindowStack.closeTop(MainWindow2.getProject(owner));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        closer.run();
    }
}
