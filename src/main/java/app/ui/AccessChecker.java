package app.ui;

import java.io.File;

/** Checks, before a document is written, that its file can be written, and logs where it cannot. */
final class AccessChecker {

    private AccessChecker() {
    }

    /** Logs the mode and the file when the file or its folder is not writable; the write then fails with its own error. */
    static void check(int mode, File file) {
        File folder = file.getAbsoluteFile().getParentFile();
        boolean writable = file.exists() ? file.canWrite() : folder != null && folder.isDirectory() && folder.canWrite();
        if (!writable) {
            DebugLog.printLabeled(file.getAbsolutePath(), mode);
        }
    }
}
