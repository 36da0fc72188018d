package app.ui;

/** Raised when a document model can't be read. */
public class LoadException2 extends Exception {

    public LoadException2(String message, Throwable cause) {
        super(message, cause);
    }
}
