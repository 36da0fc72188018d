package app.ui;

import java.io.File;

/** Is handed each startup file found beside the program; it neither parses the file nor keeps a document. */
final class StartupFileLoader {

    private StartupFileLoader() {
    }

    static void load(File file) {
    }
}
