package app.ui;

/** The user cancelled a dialog the operation depends on. */
public class DialogException extends Exception {

    public DialogException() {
    }
}
