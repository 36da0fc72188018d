package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the page of the program's edition, where it can be upgraded. */
class UpgradeAction extends AbstractAction {

    UpgradeAction(MainFrame owner) {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BrowserLauncher.openUrl(Edition.getEditionUrl());
    }
}
