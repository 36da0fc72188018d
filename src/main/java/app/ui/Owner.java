package app.ui;

/**
 * Marker for the window a FileChooserListener fills a path field for.
 */
interface Owner {
}
