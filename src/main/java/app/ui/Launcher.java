package app.ui;

import java.io.File;

import javax.swing.JFrame;

/**
 * Starts the program's GUI: opens the first main window with the document named on the command line (or none),
 * and serves the listeners that work on a started main window.
 */
final class Launcher {
    private static FileChooserService chooser;

    /** Opens the first main window; the tag is the path of the document to open, or null. */
    static void launch(String initialTag) {
        DataSource source = initialTag == null || initialTag.isEmpty() ? null : new FileSource(new File(initialTag));
        new MainFrame3(source, null);
    }

    /** The chooser for the files pictures are saved to, shared by all windows. */
    static FileChooserService getChooser() {
        if (chooser == null) {
            chooser = new FileChooserService();
        }
        return chooser;
    }

    static JFrame getFrame(Launcher owner) {
        return null;
    }

    static void notifyChanged(Launcher owner) {
    }

    static void refreshView(Launcher owner) {
    }

    static JFrame resolveOwner(Launcher owner) {
        return getFrame(owner);
    }

    /** Brings the main window to the front. */
    static void press(Launcher owner) {
        JFrame frame = getFrame(owner);
        if (frame != null) {
            frame.toFront();
            frame.requestFocus();
        }
    }
}
