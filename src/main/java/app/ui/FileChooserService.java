package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;

import javax.swing.JFileChooser;

/** Asks for the file a picture is saved to; keeps the folder between uses. */
class FileChooserService {
    private final ChooserState chooser = new ChooserState(Messages.defaultDirectory());

    /** The file picked in a save dialog on the screen of {@code gc}, or null when cancelled. */
    File chooseFile(GraphicsConfiguration gc) {
        if (chooser.showSave(Messages.parentOf(gc)) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }
}
