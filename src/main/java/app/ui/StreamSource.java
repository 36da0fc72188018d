package app.ui;

import java.awt.GraphicsConfiguration;

/**
 * Opens the documents that live in the program's document store instead of plain files (the second kind of
 * source a chooser offers). The store is outside this program, so no such document can be had here.
 */
final class StreamSource {

    private StreamSource() {
    }

    /** The store document remembered under a preferences node; none, as the store is not here. */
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
