package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reads the startup files found beside the program and keeps their parsed documents. */
final class StartupFileLoader {

    private static final List<ConfigElement> documents = new ArrayList<>();

    private StartupFileLoader() {
    }

    /** Parses the file as a document; a file that can't be read is reported. */
    static void load(File file) {
        try {
            documents.add(DocumentParser.parseFile(file));
        } catch (Exception e) {
            ErrorDialogs.showError(file.getName(), e);
        }
    }

    static List<ConfigElement> getDocuments() {
        return Collections.unmodifiableList(documents);
    }
}
