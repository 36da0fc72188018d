/*
 * Wraps a file so it can be read through a decrypting stream and written through an encrypting
 * one, using either a password or key-exchange data as credentials. openInput reads through
 * StreamReader and keeps the version, password and key info it reports. openOutput then uses those
 * credentials to choose how the CipherWriter is built, so calling openInput first lets a later
 * save reuse what was found on load. A static trace array changes how hasHeader tests bytes.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtectedFile {
    final static byte[] header = {};           // encryption file header
    private static final char keyChars[] =
    {};
    private static int trace[] = null;
    private static final char emptyChars[] = {};
    private boolean encrypted = false;
    private char[] password;
    private KeyExchange keyInfo;
    private final File file;
    private final int mode;
    private String name;
    private int version;

    public ProtectedFile(File file) {
        this(file, 0);
    }

    public ProtectedFile(File file, int mode) {
        this.file = file;
        this.mode = mode;
    }

    public ProtectedFile(File file, char[] password, int mode) {
        this.file = file;
        this.password = password;
        this.mode = mode;
    }

    public ProtectedFile(File file, KeyExchange keyInfo, int mode) {
        this.file = file;
        this.keyInfo = keyInfo;
        this.mode = mode;
    }

    static char[] decodeKey() {
        char[] deobfuscated = new char[emptyChars.length];
        for (int i = 0; i < deobfuscated.length; i++)
            deobfuscated[i] = (char) (emptyChars[i] ^ ProtectedFile.keyChars[i]);
        return deobfuscated;
    }

    public static void setTrace(int[] trace) {
        ProtectedFile.trace = trace;
    }

    public static int[] getTrace() {
        return trace;
    }

    public String getName() {
        if ((name != null) && (name.length() > 0))
            return name;
        else
            return file.getName();
    }

    public InputStream openInput(GraphicsConfiguration gc)
            throws IOException, CryptoException, DialogException {
        InputStream is = new FileInputStream(file);
        InputStream dis;
        try {
            StreamReader sr = new StreamReader(getName(), is, password, gc);
            version = sr.getVersion();
            password = sr.getPassword();
            keyInfo = sr.getKeyInfo();
            encrypted = (keyInfo != null) && keyInfo.isReady();
            dis = new DecryptingInputStream(sr);
        } catch (LoadException lde) {
            try {
                is.close();
            } catch (Exception ignore) {
            }
            return new FileInputStream(file);
        }
        return dis;
    }

    public OutputStream openOutput(GraphicsConfiguration gc)
            throws IOException, DialogException {
        // The user is asked only when no password is held and the key info is blank; the dialog's
        // answer replaces keyInfo.
        if ((password == null) && (keyInfo != null) && keyInfo.isBlank())
            keyInfo = new PasswordDialog(getName(), gc).askPassword(keyInfo);
        BufferedOutputStream os = new BufferedOutputStream(
                new FileOutputStream(file));
        CipherWriter cw;
        // A password takes precedence over key info; with neither, the writer is built from the
        // stream alone.
        if (password != null)
            cw = new CipherWriter(os, password);
        else if (keyInfo != null)
            cw = new CipherWriter(os, keyInfo);
        else
            cw = new CipherWriter(os);
        return new EncryptingOutputStream(cw);
    }

    /**
     * hdr must be no longer than header, or the index lookup throws
     * ArrayIndexOutOfBoundsException; an empty hdr returns true. While trace is non-null, a
     * non-empty hdr is judged only by the lowest bit of its first byte.
     */
    public static boolean hasHeader(byte hdr[]) {
        int i = 0;
        while (i < hdr.length) {
            if (trace != null)
                return (hdr[i] & 0x1) != 0;
            if (hdr[i] != ProtectedFile.header[i])
                return false;
            ++i;
            if (trace != null)
                break;
        }
        return true;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    static {
        setTrace(null);
    }
}
