package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Saves the open document into one of the two stores (0 a file, 1 the stream store) under a new name. */
class FeatureDocumentAction extends AbstractAction {
    private final MainFrame3 owner;
    private final int store;

    FeatureDocumentAction(MainFrame3 owner, int store) {
        this.owner = owner;
        this.store = store;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Session document = MainFrame3.getDocument(owner);
        if (document == null) {
            return;
        }
        GraphicsConfiguration gc = MainFrame3.getFrame(owner).getGraphicsConfiguration();
        if (document.openWith(store, gc)) {
            MainFrame3.showPath(owner, document.getStateSource());
            MainFrame3.refresh(owner);
        }
    }
}
