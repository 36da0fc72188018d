package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Saves the document or data its owner window edits. */
class SaveAction extends AbstractAction {
    private final Consumer<Component> saver;

    SaveAction(BrowserWindow owner) {
        saver = parent -> BrowserWindow.invokeSave(owner);
    }

    SaveAction(MainFrame owner) {
        saver = parent -> {
            AbstractPanel panel = owner.getCurrentPanel();
            if (panel != null) {
                panel.save();
            }
        };
    }

    SaveAction(MainFrame2 owner) {
        saver = parent -> MainFrame2.getModel(owner).save();
    }

    /** With save, saves the document where it came from; otherwise saves it to a new file. */
    SaveAction(MainFrame3 owner, boolean save) {
        saver = parent -> {
            Session document = MainFrame3.getDocument(owner);
            if (document == null) {
                return;
            }
            GraphicsConfiguration gc = MainFrame3.getFrame(owner).getGraphicsConfiguration();
            if (save ? document.canClose(gc) : document.openWith(0, gc)) {
                MainFrame3.showPath(owner, document.getStateSource());
                MainFrame3.refresh(owner);
            }
        };
    }

    SaveAction(SettingsDialog owner) {
        saver = parent -> SettingsDialog.doSave(owner);
    }

    /** Writes the rows of the selected tab to a file the user chooses. */
    SaveAction(ToolWindow owner) {
        saver = parent -> {
            ChooserState chooser = new ChooserState();
            File file = chooser.choose(parent) == JFileChooser.APPROVE_OPTION ? chooser.selectedFile() : null;
            if (file == null) {
                return;
            }
            CompactXmlWriter out = null;
            try {
                out = new CompactXmlWriter(file, StandardCharsets.UTF_8.name(), ToolWindow.getContext(owner));
                ToolWindow.writeSelectedTo(owner, out);
            } catch (Exception e) {
                ErrorDialogs.showError(parent, owner.getTitle(), e);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        };
    }

    String getKey() {
        return (String) getValue(ACTION_COMMAND_KEY);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        saver.accept(event.getSource() instanceof Component ? (Component) event.getSource() : null);
    }
}
