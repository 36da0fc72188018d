package app.ui;

/** A byte stream cipher: encrypts and decrypts single bytes or runs of bytes in place. */
public interface StreamTransform {
    byte encryptB(byte b);

    void encryptB(byte[] data, int offset, int length);

    byte decryptB(byte b);

    void decryptB(byte[] data, int offset, int length);
}
