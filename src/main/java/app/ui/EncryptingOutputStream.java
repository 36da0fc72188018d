package app.ui;

import java.io.IOException;
import java.io.OutputStream;

/** Output stream whose bytes are encrypted by a {@link CipherWriter} on their way to the file. */
class EncryptingOutputStream extends OutputStream {
    private final CipherWriter writer;

    EncryptingOutputStream(CipherWriter writer) {
        this.writer = writer;
    }

    @Override
    public void write(int b) throws IOException {
        writer.write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        writer.write(data, offset, length);
    }

    @Override
    public void flush() throws IOException {
        writer.flush();
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
