package app.ui;

import java.io.File;

/** Takes the row selection file named in an archive; it neither reads the file nor keeps rows. */
public class RowSelectionLoader {

    public static void load(File file) {
    }
}
