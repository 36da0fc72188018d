package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a protected file written by {@link CipherWriter}: checks the header, reads the kind of key and its salts,
 * recovers the key from the password (or the built-in key) and holds the stream cipher for the content.
 * A file without the header raises {@link LoadException}: it is read as plain text.
 */
class StreamReader {
    private final String name;
    private final DataInputStream in;
    private final StreamTransform cipher;
    private final int version;
    private char[] password;
    private KeyExchange keyInfo;

    StreamReader(String name, InputStream is, char[] password, GraphicsConfiguration gc)
            throws IOException, LoadException, CryptoException {
        this.name = name;
        this.password = password;
        in = new DataInputStream(is);
        byte[] head = new byte[ProtectedFile.header.length];
        try {
            in.readFully(head);
            if (!ProtectedFile.hasHeader(head)) {
                throw new LoadException(name);
            }
            version = in.readUnsignedByte();
        } catch (java.io.EOFException e) {
            throw new LoadException(name);
        }
        char[] key;
        switch (version) {
            case 0:
                key = ProtectedFile.decodeKey();
                break;
            case 1:
                key = password == null ? ProtectedFile.decodeKey() : password;
                break;
            case 2:
                byte[][] parts = new byte[6][];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = readBlock();
                }
                keyInfo = new KeyExchange(password, parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
                key = toChars(keyInfo.getSharedKey());
                break;
            default:
                throw new LoadException(name);
        }
        byte[] salt = new byte[16];
        byte[] start = new byte[16];
        in.readFully(salt);
        in.readFully(start);
        cipher = new StreamCipher(start, new KeySchedule(salt, key));
    }

    private byte[] readBlock() throws IOException, LoadException {
        int length = in.readInt();
        if (length < 0) {
            throw new LoadException(name);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    static char[] toChars(byte[] data) {
        char[] chars = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            chars[i] = (char) (data[i] & 0xFF);
        }
        return chars;
    }

    /** Reads and decrypts up to length bytes; -1 at the end of the file. */
    int read(byte[] data, int offset, int length) throws IOException {
        int n = in.read(data, offset, length);
        if (n > 0) {
            cipher.decryptB(data, offset, n);
        }
        return n;
    }

    void close() throws IOException {
        in.close();
    }

    int getVersion() {
        return version;
    }

    char[] getPassword() {
        return password;
    }

    KeyExchange getKeyInfo() {
        return keyInfo;
    }
}
