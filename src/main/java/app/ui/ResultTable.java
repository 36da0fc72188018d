/*
 * Bundles a titled result: row names from SortableRows, value series from SeriesList, and an axis
 * scale. writeTo writes it out as rows. The title and a separator come first. A header line of
 * series names follows, then one line for each row, giving the row name and then each series'
 * value at that row.
 */
package app.ui;

public class ResultTable {
    private final String title;
    private final SortableRows table;
    private final AxisScale scale;
    private final SeriesList columns;
    private int rowCount;
    private boolean selected;

    public ResultTable(String title, SortableRows table, AxisScale scale, SeriesList columns) {
        // The count starts at zero, and getCount reports it as stored.
        this.rowCount = 0;
        this.selected = false;
        this.title = title;
        this.table = table;
        this.scale = scale;
        this.columns = columns;
    }

    public int getCount() {
        return this.rowCount;
    }

    boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SeriesList getColumns() {
        return this.columns;
    }

    public SortableRows getTable() {
        return this.table;
    }

    public AxisScale getScale() {
        return this.scale;
    }

    public String getTitle() {
        return this.title;
    }

    public void writeTo(CsvWriter writer) {
        int i;
        boolean bl = RuntimeFlags.isPrimaryEnabled();
        writer.writeString(this.title);
        writer.flush();
        writer.writeSeparator();
        int col = 0;
        while (true) {
            if (col < this.columns.size()) {
                writer.writeString(this.columns.get(col).getName());
                ++col;
                if (bl) {
                    break;
                }
                continue;
            }
            // flush is called after the header line and again after every data line.
            writer.flush();
            break;
        }
        int n = 0;
        while (n < this.table.size()) {
            // Row n's values come from valueAt(n) of every series, so each series needs at least
            // as many values as there are rows.
            writer.writeString(this.table.getRow(n));
            i = 0;
            while (true) {
                if (i < this.columns.size()) {
                    writer.writeDouble(this.columns.get(i).valueAt(n));
                    ++i;
                    if (bl) break;
                    continue;
                }
                writer.flush();
                ++n;
                break;
            }
            if (bl) return;
        }
    }
}
