package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Navigator entry that lets the user pick any template file and fills it like the listed templates. */
class NavTemplatesAction extends AbstractAction {
    private final MainFrame3 owner;
    private ChooserState chooser;

    NavTemplatesAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (chooser == null) {
            chooser = new ChooserState(Messages.getBaseDir());
        }
        if (chooser.showOpen(MainFrame3.getFrame(owner)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        if (file == null) {
            return;
        }
        MainFrame3.openEntry(owner, new TemplateEntry(file.getName(), file, null, !isXml(file)));
    }

    /** An XML template starts with '<'; anything else is a document with embedded directives. */
    private static boolean isXml(File file) {
        try (Reader in = new FileReader(file)) {
            int c;
            do {
                c = in.read();
            } while (c >= 0 && Character.isWhitespace(c));
            return c == '<';
        } catch (IOException e) {
            return false;
        }
    }
}
