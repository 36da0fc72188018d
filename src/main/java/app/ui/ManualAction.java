package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the user manual, the program's data document, in the browser. */
class ManualAction extends AbstractAction {

    ManualAction(MainFrame owner) {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BrowserLauncher.launch(Messages.dataPath(), null);
    }
}
