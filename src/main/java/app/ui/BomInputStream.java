package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;

/** Input stream that skips a leading byte-order mark and reports the charset it names. */
class BomInputStream extends PushbackInputStream {
    private final String charsetName;

    BomInputStream(InputStream in) throws IOException {
        super(in, 3);
        byte[] head = new byte[3];
        int n = 0;
        int r;
        while (n < 3 && (r = super.read(head, n, 3 - n)) > 0) {
            n += r;
        }
        int skip = 0;
        String name = null;
        if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
            name = StandardCharsets.UTF_8.name();
            skip = 3;
        } else if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            name = StandardCharsets.UTF_16BE.name();
            skip = 2;
        } else if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            name = StandardCharsets.UTF_16LE.name();
            skip = 2;
        }
        if (n > skip) {
            unread(head, skip, n - skip);
        }
        charsetName = name;
    }

    /** The charset named by the byte-order mark, or null when the stream has none. */
    String getDefaultCharsetName() {
        return charsetName;
    }
}
