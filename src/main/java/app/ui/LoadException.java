package app.ui;

/** A file or its contents could not be loaded. */
public class LoadException extends AppException {

    public LoadException() {
    }

    public LoadException(String message) {
        super(message);
    }
}
