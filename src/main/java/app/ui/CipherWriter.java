package app.ui;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * Starts a protected file: writes the header, the kind of key (0 built-in key, 1 password, 2 two-password key
 * exchange) with its salts and checks, and then holds the stream cipher the content is encrypted with.
 */
class CipherWriter {
    private final DataOutputStream out;
    private final StreamTransform cipher;

    CipherWriter(OutputStream os) throws IOException {
        this(os, 0, ProtectedFile.decodeKey(), null);
    }

    CipherWriter(OutputStream os, char[] password) throws IOException {
        this(os, 1, password, null);
    }

    CipherWriter(OutputStream os, KeyExchange keyInfo) throws IOException {
        this(os, 2, null, keyInfo);
    }

    private CipherWriter(OutputStream os, int kind, char[] password, KeyExchange keyInfo) throws IOException {
        out = new DataOutputStream(os);
        out.write(ProtectedFile.header);
        out.writeByte(kind);
        if (keyInfo != null) {
            for (byte[] part : new byte[][] {keyInfo.getSaltA(), keyInfo.getHashA(), keyInfo.getMaskedA(),
                    keyInfo.getSaltB(), keyInfo.getHashB(), keyInfo.getMaskedB()}) {
                writeBlock(out, part);
            }
            password = StreamReader.toChars(keyInfo.getMask());
        }
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        byte[] start = new byte[16];
        random.nextBytes(salt);
        random.nextBytes(start);
        out.write(salt);
        out.write(start);
        cipher = new StreamCipher(start, new KeySchedule(salt, password));
    }

    static void writeBlock(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    void write(byte[] data, int offset, int length) throws IOException {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        cipher.encryptB(copy, 0, length);
        out.write(copy);
    }

    void flush() throws IOException {
        out.flush();
    }

    void close() throws IOException {
        out.close();
    }
}
