package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that opens a window of the document as a task of MainFrame3, on the screen of its frame; titled entries give it their label. */
class NavWindowAction extends AbstractAction {

    /** Builds the window of the entry (the title is null for an untitled entry). */
    interface Opener {
        void open(Session document, String title, GraphicsConfiguration gc) throws Exception;
    }

    private final MainFrame3 owner;
    private final boolean titled;
    private final Opener opener;

    NavWindowAction(MainFrame3 owner, boolean titled, Opener opener) {
        this.owner = owner;
        this.titled = titled;
        this.opener = opener;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Session document = MainFrame3.getDocument(owner);
        String title = titled ? MainFrame3.actionLabel(owner, event, new String[0]) : null;
        GraphicsConfiguration gc = MainFrame3.getFrame(owner).getGraphicsConfiguration();
        MainFrame3.fireTask(owner, () -> opener.open(document, title, gc));
    }
}
