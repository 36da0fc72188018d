package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that opens the browser of the document's items (the domains). */
class NavDomainsAction extends AbstractAction {
    private final MainFrame3 owner;

    NavDomainsAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Session document = MainFrame3.getDocument(owner);
        String title = MainFrame3.actionLabel(owner, event, new String[0]);
        MainFrame3.fireTask(owner, () -> new BrowserWindow(document, owner, MainFrame3.getFrame(owner), title));
    }
}
