package app.ui;

import java.io.IOException;
import java.io.InputStream;

/** Input stream over the decrypted content of a protected file opened by a {@link StreamReader}. */
class DecryptingInputStream extends InputStream {
    private final StreamReader reader;

    DecryptingInputStream(StreamReader reader) {
        this.reader = reader;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n;
        do {
            n = reader.read(one, 0, 1);
        } while (n == 0);
        return n < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException {
        return reader.read(data, offset, length);
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
