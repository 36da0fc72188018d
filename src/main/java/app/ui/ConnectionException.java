package app.ui;

/** Thrown when the user cancels the database connection dialog. */
class ConnectionException extends Exception {
}
