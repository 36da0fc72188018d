package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/** A help index mapping reference names to file paths (name=path lines), read from a file or a URL. */
class PathIndex {
    private final Properties entries = new Properties();

    private PathIndex() {
    }

    static PathIndex fromFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        }
    }

    static PathIndex fromUrl(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return read(in);
        }
    }

    private static PathIndex read(InputStream in) throws IOException {
        PathIndex index = new PathIndex();
        index.entries.load(in);
        return index;
    }

    /** The path mapped to the name, or null. */
    String lookup(String name) {
        return name == null ? null : entries.getProperty(name);
    }
}
