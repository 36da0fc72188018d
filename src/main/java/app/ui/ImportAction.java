package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Reads entries from a file the user chooses into its owner window's data. */
class ImportAction extends AbstractAction {
    private final Consumer<Node> importer;
    private final String title;

    /** Imports the column entries of the tool window's session, then rebuilds its tabs. */
    ImportAction(ToolWindow owner) {
        title = owner.getTitle();
        importer = node -> {
            LayoutExporter.importEntries(node, ToolWindow.getContext(owner), title);
            ToolWindow.rebuildTabs(owner);
        };
    }

    /** Imports the account entries and scopes into the tree table window's store, then rebuilds its tree. */
    ImportAction(TreeTableWindow owner) {
        title = TreeTableWindow.getTitle(owner);
        importer = node -> {
            LayoutExporter.applySettings(node, TreeTableWindow.getDataModel(owner), title);
            TreeTableWindow.reexpandTree(owner);
        };
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component parent = event.getSource() instanceof Component ? (Component) event.getSource() : null;
        ChooserState chooser = new ChooserState();
        if (chooser.showOpen(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            importer.accept(DocumentParser.parse(file));
        } catch (Exception e) {
            ErrorDialogs.showError(parent, title, e);
        }
    }
}
