package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/** A PrintWriter onto a file in a given character encoding. */
class EncodedWriter extends PrintWriter {

    EncodedWriter(File target, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        super(target, encoding);
    }
}
