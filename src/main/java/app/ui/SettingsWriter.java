package app.ui;

import java.io.File;

/** Is told each file a project is loaded from and keeps none of them. */
final class SettingsWriter {

    private SettingsWriter() {
    }

    static void recordFile(File file) {
    }
}
