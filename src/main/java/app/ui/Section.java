package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A spreadsheet workbook read from an XML file: the list of its worksheets, each read from the same file. */
public class Section {

    /** Path of a worksheet element in the workbook's XML. */
    private static final String SHEET_PATH = ".Workbook.Worksheet";

    private final File source;
    private final List<Worksheet> entries = new ArrayList<>();

    private Section(File source) {
        this.source = source;
    }

    /** Reads the worksheets of the workbook in {@code file}. */
    public static Section parse(File file) throws IOException, ParseException2 {
        Section section = new Section(file);
        DocumentParser2 parser = new DocumentParser2();
        parser.register(SHEET_PATH, new ItemHandler(section));
        parser.parse(file);
        return section;
    }

    public List<Worksheet> getEntries() {
        return entries;
    }

    static List<Worksheet> items(Section section) {
        return section.entries;
    }

    /** The file the worksheets of {@code section} are read from. */
    static File context(Section section) {
        return section.source;
    }


    /** Reads the workbook whose file the context's element names in its text; null when it can't be read. */
    static Section create(AppContext context) {
        String path = context.getConfig().getText();
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        try {
            return parse(new File(path.trim()));
        } catch (IOException | ParseException2 e) {
            DebugLog2.log(LogLevel.ERROR, e.toString());
            return null;
        }
    }
}
