package app.ui;

import java.io.File;

/** A local file a reference resolved to, with the "#fragment" to open in it (or null). */
class ResolvedFile {
    final File file;
    final String fragment;

    ResolvedFile(File file) {
        this(file, null);
    }

    ResolvedFile(File file, String fragment) {
        this.file = file;
        this.fragment = fragment;
    }
}
