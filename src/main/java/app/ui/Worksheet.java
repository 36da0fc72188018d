package app.ui;

import java.util.Iterator;
import java.util.List;

/** One worksheet of a spreadsheet workbook: its name and the rows the workbook's parse read for it. */
public class Worksheet {

    private final String name;
    private final List<SheetRow> rows;

    public Worksheet(String name, List<SheetRow> rows) {
        this.name = name;
        this.rows = rows;
    }

    /** The rows of this worksheet, in order. Past the last row, next() gives null. */
    public Iterator<SheetRow> items() {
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


    public String getName() {
        return name;
    }
}
