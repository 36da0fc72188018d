package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** File menu action of MainWindow4: keeps the changes and closes the window. */
class FileMenuAction extends AbstractAction {
    private final MainWindow4 owner;

    FileMenuAction(MainWindow4 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainWindow4.callSave(owner);
    }
}
