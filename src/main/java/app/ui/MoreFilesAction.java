package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens a document the user picks with the file chooser, beyond the recent ones. */
class MoreFilesAction extends AbstractAction {
    private final MainFrame3 owner;

    MoreFilesAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GraphicsConfiguration gc = MainFrame3.getFrame(owner).getGraphicsConfiguration();
        FileChooser chooser = FileChooser.open(null, gc);
        if (chooser != null) {
            RecentFileAction.open(owner, chooser.getSource(), gc);
        }
    }
}
