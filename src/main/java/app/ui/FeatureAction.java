package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens a document from one of the two stores: 0 a file, 1 the stream store. */
class FeatureAction extends AbstractAction {
    private final MainFrame3 owner;
    private final int store;

    FeatureAction(MainFrame3 owner, int store) {
        this.owner = owner;
        this.store = store;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GraphicsConfiguration gc = MainFrame3.getFrame(owner).getGraphicsConfiguration();
        try {
            RecentFileAction.open(owner, new FileChooser().load(store, gc), gc);
        } catch (Exception ex) {
            ErrorDialogs.showError(MainFrame3.getDocument(owner), MainFrame3.getTitle(owner), ex);
        }
    }
}
