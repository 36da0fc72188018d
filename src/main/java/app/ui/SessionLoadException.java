package app.ui;

/** Thrown when a document could not be loaded or its loading was given up; callers close quietly. */
public class SessionLoadException extends Exception {
}
