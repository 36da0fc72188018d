package app.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** File chooser filter for the files of one extension (folders always pass; an empty extension lets every file pass). */
class ExtensionFilter extends FileFilter {

    private final String extension;
    private final String description;

    ExtensionFilter(String extension) {
        this(extension, extension);
    }

    ExtensionFilter(String extension, String description) {
        this.extension = extension.startsWith(".") ? extension.substring(1).toLowerCase() : extension.toLowerCase();
        this.description = description;
    }

    /** Clears the chooser's filters and offers only the files of the given extension. */
    static void configure(ChooserState chooser, String description, String extension) {
        chooser.reset();
        chooser.addFilter(new ExtensionFilter(extension, description));
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || extension.isEmpty() || file.getName().toLowerCase().endsWith("." + extension);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
