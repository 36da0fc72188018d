package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/** A PrintWriter on a file, in the given charset or, when none is named, UTF-8. */
class Utf8Writer extends PrintWriter {
    Utf8Writer(File file, String charset) throws FileNotFoundException, UnsupportedEncodingException {
        super(charset == null || charset.isEmpty()
                ? new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)
                : open(file, charset));
    }

    /** Checks the charset name before the file is opened, so an unknown one leaves the file alone. */
    private static OutputStreamWriter open(File file, String charset)
            throws FileNotFoundException, UnsupportedEncodingException {
        "".getBytes(charset);
        return new OutputStreamWriter(new FileOutputStream(file), charset);
    }
}
