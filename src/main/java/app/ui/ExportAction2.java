package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Writes the entries of the tree table window's store to a file the user chooses. */
class ExportAction2 extends AbstractAction {
    private final TreeTableWindow owner;

    ExportAction2(TreeTableWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component parent = TreeTableWindow.getFrame(owner);
        ChooserState chooser = new ChooserState();
        if (chooser.showSave(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        CompactXmlWriter out = null;
        try {
            out = new CompactXmlWriter(chooser.getSelectedFile(), StandardCharsets.UTF_8.name(),
                    TreeTableWindow.getSession(owner));
            LayoutExporter.writeEntries(out, TreeTableWindow.getDataModel(owner));
        } catch (Exception e) {
            ErrorDialogs.showError(parent, TreeTableWindow.getTitle(owner), e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
