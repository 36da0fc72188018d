package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Gives the open document the library file the user picks as its policy; off for documents opened read-only. */
class FileAction extends AbstractAction {
    private final MainFrame3 owner;

    FileAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Session document = MainFrame3.getDocument(owner);
        if (document == null) {
            return;
        }
        ChooserState chooser = new ChooserState();
        if (chooser.showOpen(MainFrame3.getFrame(owner)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        if (file == null) {
            return;
        }
        document.setPolicy(new Policy(file));
        MainFrame3.refresh(owner);
    }
}
