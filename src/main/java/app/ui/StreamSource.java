package app.ui;

import java.awt.GraphicsConfiguration;

/**
 * Opens the documents kept in the program's document store instead of plain files (the second kind of source a
 * chooser offers); it opens none: parsing finds no document and creating one fails.
 */
final class StreamSource {

    private StreamSource() {
    }

    /** The store document remembered under a preferences node: none. */
    static DataSource parse(String node) {
        return null;
    }

    static DataSource createNew(GraphicsConfiguration gc) throws SourceException {
        throw new SourceException();
    }

    static DataSource createNamed(String name, GraphicsConfiguration gc) throws SourceException {
        throw new SourceException();
    }
}
