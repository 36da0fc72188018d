/*
 * Puts the canonical path of a file picked in a chooser dialog into a text field when an action
 * fires. The dialog's parent is a frame created once in the constructor from the given graphics
 * configuration. Cancelling leaves the field unchanged, and any exception from the dialog or from
 * resolving the path is swallowed, so the field keeps its old text.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

class FileChooserListener implements ActionListener {

    private JTextField pathField;
    private final ChooserState chooser;
    private final JFrame frame;
    final Owner owner;

    FileChooserListener(Owner owner, JTextField pathField,
            ChooserState chooser, GraphicsConfiguration configuration) {
        this.owner = owner;
        this.pathField = pathField;
        this.chooser = chooser;
        this.frame = Messages.createFrame(configuration);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (chooser.showDialog(frame) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            try {
                if (file != null) {
                    pathField.setText(file.getCanonicalPath());
                }
            } catch (Exception e) {
                // passThrough returns the same exception, which the outer catch then discards.
                throw passThrough(e);
            }
        } catch (Exception ignored) {
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
