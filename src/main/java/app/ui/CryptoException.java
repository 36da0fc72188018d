package app.ui;

/** Protected content could not be opened with the keys given. */
public class CryptoException extends Exception {

    public CryptoException() {
    }
}
