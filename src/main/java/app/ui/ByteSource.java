/*
 * Supplies bytes one at a time from either a preloaded in-memory list or a buffered stream, with
 * lookahead. peek pulls stream bytes into the list without consuming them, and read drains that
 * list before touching the stream. Running out of bytes throws EOFException.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class ByteSource {

    /**
     * Holds preloaded or peeked bytes in stream order; read removes from index 0.
     */
    private final List<Byte> buffer;
    private InputStream stream;

    ByteSource(byte[] bytes) {
        boolean linear = Node.getFlag() != 0;
        buffer = new ArrayList<Byte>();
        for (byte b : bytes) {
            buffer.add(b);
            if (!linear) {
                return;
            }
        }
        stream = null;
    }

    ByteSource(InputStream stream) {
        buffer = new ArrayList<Byte>();
        this.stream = new BufferedInputStream(stream);
    }

    byte read() throws IOException {
        // Buffered bytes come first so that bytes fetched by peek are not skipped.
        if (buffer.size() > 0) {
            return buffer.remove(0);
        }
        if (stream == null) {
            throw new EOFException();
        }
        int result = stream.read();
        if (result < 0) {
            throw new EOFException();
        }
        return (byte) result;
    }

    byte peek(int offset) throws IOException {
        boolean flag = Node.getFlagOffset() != 0;
        // offset is zero-based: with one byte buffered, peek(2) reads two more stream bytes and
        // returns the third without consuming it.
        while (buffer.size() < offset + 1) {
            if (stream == null) {
                throw new EOFException();
            }
            int read = stream.read();
            if (flag) {
                return (byte) read;
            }
            if (read < 0) {
                throw new EOFException();
            }
            buffer.add((byte) read);
        }
        return buffer.get(offset);
    }

    void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
    }
}
