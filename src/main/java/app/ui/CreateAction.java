package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Starts a new, empty document: in this main window while it holds none, otherwise in a new main window. */
class CreateAction extends AbstractAction {
    private final MainFrame3 owner;

    CreateAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GraphicsConfiguration gc = MainFrame3.getFrame(owner).getGraphicsConfiguration();
        Session document = new Session();
        if (MainFrame3.getDocument(owner) == null) {
            MainFrame3.applyDocument(owner, document, gc);
        } else {
            new MainFrame3(document, gc, null);
        }
    }
}
