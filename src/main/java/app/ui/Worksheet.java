package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

/** One worksheet of a spreadsheet workbook (XML spreadsheet file): its name and its rows, read from the file. */
public class Worksheet {

    private static final String SHEET_NS = "urn:schemas-microsoft-com:office:spreadsheet";

    private final String name;
    private final File source;

    public Worksheet(String name, File source) {
        this.name = name;
        this.source = source;
    }

    /**
     * The rows of this worksheet, in order. Past the last row, next() gives null;
     * a file that cannot be read gives no rows.
     */
    public Iterator<SheetRow> items() {
        List<SheetRow> rows = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            org.w3c.dom.NodeList sheets = factory.newDocumentBuilder().parse(source)
                    .getElementsByTagNameNS("*", "Worksheet");
            org.w3c.dom.Element sheet = null;
            for (int i = 0; i < sheets.getLength() && sheet == null; i++) {
                org.w3c.dom.Element candidate = (org.w3c.dom.Element) sheets.item(i);
                if (candidate.getAttributeNS(SHEET_NS, "Name").equals(name)) {
                    sheet = candidate;
                }
            }
            if (sheet == null && (name == null || name.isEmpty()) && sheets.getLength() > 0) {
                sheet = (org.w3c.dom.Element) sheets.item(0);
            }
            if (sheet != null) {
                org.w3c.dom.NodeList rowNodes = sheet.getElementsByTagNameNS("*", "Row");
                for (int i = 0; i < rowNodes.getLength(); i++) {
                    rows.add(readRow((org.w3c.dom.Element) rowNodes.item(i)));
                }
            }
        }
        catch (Exception e) {
            DebugLog.printTrace(e);
        }
        Iterator<SheetRow> it = rows.iterator();
        return new Iterator<SheetRow>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public SheetRow next() {
                return it.hasNext() ? it.next() : null;
            }
        };
    }

    /** Reads the cells of a row; a cell's ss:Index (from 1) skips the columns before it. */
    private static SheetRow readRow(org.w3c.dom.Element row) {
        List<String> cells = new ArrayList<>();
        org.w3c.dom.NodeList cellNodes = row.getElementsByTagNameNS("*", "Cell");
        for (int i = 0; i < cellNodes.getLength(); i++) {
            org.w3c.dom.Element cell = (org.w3c.dom.Element) cellNodes.item(i);
            String index = cell.getAttributeNS(SHEET_NS, "Index");
            if (!index.isEmpty()) {
                try {
                    while (cells.size() < Integer.parseInt(index.trim()) - 1) {
                        cells.add("");
                    }
                }
                catch (NumberFormatException e) {
                    // a malformed index keeps the cell in the next column
                }
            }
            org.w3c.dom.NodeList data = cell.getElementsByTagNameNS("*", "Data");
            cells.add(data.getLength() > 0 ? data.item(0).getTextContent() : "");
        }
        return new SheetRow(cells);
    }


    public String getName() {
        return name;
    }
}
