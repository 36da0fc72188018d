package app.ui;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/** Records, in order, the files a project was loaded from, once each. */
final class SettingsWriter {
    private static final Set<File> files = new LinkedHashSet<>();

    private SettingsWriter() {
    }

    static void recordFile(File file) {
        files.add(file.getAbsoluteFile());
    }
}
