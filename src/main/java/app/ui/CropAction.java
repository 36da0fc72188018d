package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Print preview toolbar action: saves the shown chart (with its legend) as a PNG image to a file the user chooses. */
class CropAction extends AbstractAction {
    private final PrintPreview owner;

    CropAction(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BufferedImage image = PrintPreview.access$5(owner);
        if (image == null) {
            return;
        }
        Component parent = PrintPreview.access$7(owner);
        ChooserState chooser = new ChooserState();
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            ImageIO.write(image, "png", file);
        } catch (Exception e) {
            ErrorDialogs.showError(parent, "", e);
        }
    }
}
