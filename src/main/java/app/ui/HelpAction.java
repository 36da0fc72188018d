package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the help contents (the help index's start page) from a window's menu or toolbar. */
class HelpAction extends AbstractAction {

    HelpAction(Object owner) {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BrowserLauncher.launch("", null);
    }
}
