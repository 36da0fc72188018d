package app.ui;

import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Writes what precedes the XML declaration of a written document: the byte order mark of a UTF-8 file. */
final class XmlHeaders {
    private XmlHeaders() {
    }

    static void write(PrintWriter writer, String encoding) {
        if (Charset.isSupported(encoding) && StandardCharsets.UTF_8.equals(Charset.forName(encoding))) {
            writer.print('\uFEFF');
        }
    }
}
