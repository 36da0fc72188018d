package app.ui;

/** Thrown when a document source other than a plain file cannot be had. */
public class SourceException extends SessionLoadException {
}
