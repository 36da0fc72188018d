package app.ui;

/** An extension a document frame can carry beside its panels. */
interface FrameExtension {
}
