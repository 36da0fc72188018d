package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tools menu entry that opens the settings dialog of the main window's document. */
class ToolAction extends AbstractAction {
    private final MainFrame3 owner;

    ToolAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Session document = MainFrame3.getDocument(owner);
        if (document != null) {
            new SettingsDialog(document, owner, MainFrame3.getTitle(owner), MainFrame3.getFrame(owner).getGraphicsConfiguration());
        }
    }
}
