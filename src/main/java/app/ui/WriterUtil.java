package app.ui;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/** Helpers for text writers. */
final class WriterUtil {
    private WriterUtil() {
    }

    /** Starts a text written in the given encoding: a UTF-8 text opens with a byte order mark. */
    static void prepare(PrintWriter writer, String encoding) {
        if (StandardCharsets.UTF_8.name().equalsIgnoreCase(encoding)) {
            writer.write('\uFEFF');
        }
    }
}
