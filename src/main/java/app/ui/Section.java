package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A spreadsheet workbook read from an XML file in one parse: its worksheets, each with the rows read before its end. */
public class Section {

    /** Paths of a worksheet, a row, a cell and a cell's data element in the workbook's XML. */
    private static final String SHEET_PATH = "";
    private static final String ROW_PATH = "";
    private static final String CELL_PATH = "";
    private static final String DATA_PATH = "";

    private final List<Worksheet> entries = new ArrayList<>();
    private List<SheetRow> rows = new ArrayList<>();
    private List<String> cells = new ArrayList<>();
    private String text = "";

    private Section() {
    }

    /** Reads the worksheets of the workbook in {@code file}. */
    public static Section parse(File file) throws IOException, ParseException2 {
        Section section = new Section();
        DocumentParser2 parser = new DocumentParser2();
        parser.register(SHEET_PATH, new ItemHandler(section));
        parser.register(ROW_PATH, new Handler2() {
            @Override
            public void onEnd(ScopeStack state) {
                section.rows.add(new SheetRow(section.cells));
                section.cells = new ArrayList<>();
            }
        });
        parser.register(CELL_PATH, new Handler2() {
            @Override
            public void onEnd(ScopeStack state) {
                section.cells.add(section.text);
                section.text = "";
            }
        });
        parser.register(DATA_PATH, new Handler2() {
            @Override
            public void onEnd(ScopeStack state) {
                section.text = state.lookupString(DocumentParser2.textKey(), "");
            }
        });
        parser.parse(file);
        return section;
    }

    public List<Worksheet> getEntries() {
        return entries;
    }

    static List<Worksheet> items(Section section) {
        return section.entries;
    }

    /** The rows read since the last worksheet ended: those of the worksheet that ends now. */
    static List<SheetRow> context(Section section) {
        List<SheetRow> sheetRows = section.rows;
        section.rows = new ArrayList<>();
        return sheetRows;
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
