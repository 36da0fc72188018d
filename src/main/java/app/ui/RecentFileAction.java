package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

/**
 * Opens a recent document (a FileChooser entry) or a document chosen in a recent folder (a File entry), and
 * holds the opening of a document that the other open actions share.
 */
class RecentFileAction extends AbstractAction {
    private final MainFrame3 owner;
    private final Object entry;

    RecentFileAction(MainFrame3 owner, Object entry) {
        super(entry instanceof File ? ((File) entry).getPath() : String.valueOf(entry));
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GraphicsConfiguration gc = MainFrame3.getFrame(owner).getGraphicsConfiguration();
        FileChooser chooser = entry instanceof File ? FileChooser.open((File) entry, gc) : (FileChooser) entry;
        if (chooser != null) {
            open(owner, chooser.getSource(), gc);
        }
    }

    /** Opens the source in this main window while it holds no document, otherwise in a new main window. */
    static void open(MainFrame3 owner, DataSource source, GraphicsConfiguration gc) {
        if (source == null) {
            return;
        }
        try {
            if (MainFrame3.getDocument(owner) == null) {
                MainFrame3.openDataSource(owner, source, gc);
            } else {
                new MainFrame3(source, gc);
            }
            RecentFiles.touch(source);
            listRecent(owner);
        } catch (SessionLoadException cancelled) {
            // the user backed out of the load
        } catch (Exception ex) {
            ErrorDialogs.showError(MainFrame3.getDocument(owner), MainFrame3.getTitle(owner), ex);
        }
    }

    /** Rebuilds the document menu from the recent list. */
    private static void listRecent(MainFrame3 owner) {
        JMenu menu = MainFrame3.getDocumentMenu(owner);
        menu.removeAll();
        for (Object recent : RecentFiles.getRecent()) {
            menu.add(new RecentFileAction(owner, recent));
        }
        menu.add(new MoreFilesAction(owner));
    }
}
