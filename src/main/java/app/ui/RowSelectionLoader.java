package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

/** Loads a row selection file named in an archive: one row key per line. */
public class RowSelectionLoader {

    private static final Set<String> rows = new LinkedHashSet<>();

    public static void load(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath())) {
            String key = line.trim();
            if (!key.isEmpty()) {
                rows.add(key);
            }
        }
    }
}
