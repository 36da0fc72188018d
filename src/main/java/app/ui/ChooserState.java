package app.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** File chooser that keeps its directory and selection between uses, for open, save and plain dialogs. */
class ChooserState extends JFileChooser {

    ChooserState() {
    }

    ChooserState(File directory) {
        super(directory);
    }

    void setInitialDirectory(File directory) {
        setCurrentDirectory(directory);
    }

    void setDirectory(File directory) {
        setCurrentDirectory(directory);
    }

    /** The directory the user ended up in. */
    File getResult() {
        return getCurrentDirectory();
    }

    /** Drops the filters and title of an earlier use; the directory and selection stay. */
    void reset() {
        resetChoosableFileFilters();
        setDialogTitle(null);
    }

    void setMessage(String message) {
        setDialogTitle(message);
    }

    void addFilter(FileFilter filter) {
        addChoosableFileFilter(filter);
        setFileFilter(filter);
    }

    int show(Component parent) {
        return showOpenDialog(parent);
    }

    int showOpen(Component parent) {
        return showOpenDialog(parent);
    }

    int showSave(Component parent) {
        return showSaveDialog(parent);
    }

    /** Shows the dialog in its current (open or save) mode. */
    int showDialog(Component parent) {
        return showDialog(parent, null);
    }

    /** Asks for a file to write. */
    int choose(Component parent) {
        return showSaveDialog(parent);
    }

    File getSelected() {
        return getSelectedFile();
    }

    File selectedFile() {
        return getSelectedFile();
    }
}
