package app.ui;

/** Thrown when opening a document is given up after the user was told why (bad key, cancelled password). */
public class AbortException extends SessionLoadException {
}
