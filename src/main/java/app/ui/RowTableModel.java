/*
 * Table model for rows supplied by an ItemFilter3, with a Boolean selection column, four fixed
 * columns and one column for each item in the session library. Rows are read from
 * filter.getFiltered() on every call. Sorting builds one key per row and hands the keys and that
 * list to ArraySorter, and the current mode chooses which key is used. Selection is kept as a Set
 * of Row objects rather than indices; reload clears it and reapplies the mode. toggle and
 * getSelected simply delegate to toggleSelection and getSelectedRows.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class RowTableModel extends AbstractTableModel implements RowSelection {

    private final ItemFilter3 filter;

    /**
     * Membership depends on Row's equals and hashCode, not on the row's position in the list.
     */
    private final Set<Row> selected;
    /**
     * Indexed by column. Slots 0 to 4 are never assigned and stay null, and slots from 5 hold the
     * library items. As a result, column 4 and mode 4 both use getValueFor(null).
     */
    private final TreeNode4[] nodes;
    /**
     * Five fixed columns plus the library size. For example, 3 library items give 8 columns, held
     * in nodes[5] to nodes[7].
     */
    private final int fixedColumnCount;
    /**
     * Values 1 to 4 select the built-in orderings; any other value is used as an index into nodes.
     */
    private int mode;

    private static final String[] columnNames;

    static {
        // Fills one five-slot array from two packed strings. The first uses seed 35 and a starting
        // length of 17, the second seed 1 and length 9. count carries over, so the second string
        // fills the slots after the first.
        String[] parts = new String[5];
        java.util.Arrays.fill(parts, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        int partLength = 17;
        int index = -1;
        while (length > 0) {
            index++;
            parts[count++] = decode(packed.substring(index, index + partLength), 35);
            if ((index += partLength) >= length) break;
            partLength = packed.charAt(index);
        }
        packed = "";
        length = packed.length();
        partLength = 9;
        index = -1;
        while (length > 0) {
            index++;
            parts[count++] = decode(packed.substring(index, index + partLength), 1);
            if ((index += partLength) >= length) break;
            partLength = packed.charAt(index);
        }
        columnNames = parts;
    }

    public RowTableModel(Session session, ItemFilter3 filter) {

        this.selected = new HashSet<>();
        this.filter = filter;

        List<TreeNode4> letters = session.getLibrary().getItems();
        int customLength = letters.size();
        this.fixedColumnCount = 5 + customLength;
        this.nodes = new TreeNode4[fixedColumnCount];

        for (int i = 0; i < customLength; ++i) {
            nodes[i + 5] = letters.get(i);
        }

        // -21 is an alias for mode 4, so a new model starts sorted by getValueFor(null)
        // percentages and fires a change event.
        applyMode(-21);
    }

    /** Decodes a string constant stored in XOR-masked form. */
    private static String decode(String text, int seed) {
        // The seed is XORed with a per-position mask that repeats every 7 characters.
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    void reload() {
        selected.clear();
        // Clears the selection first so that rows selected before the reload are not carried over,
        // then re-sorts and fires a change.
        applyMode(mode);
    }

    public List<Row> getRows() {
        return filter.getFiltered();
    }

    @Override
    public Class getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public int getColumnCount() {
        return fixedColumnCount;
    }

    /**
     * Header mapping: column 1 uses columnNames[4], column 2 uses [1], column 3 uses [3] and
     * column 4 uses [2]. columnNames[0] serves only as the log context in getValueAt. Library
     * columns show the node name untranslated.
     */
    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return ""; // selection column
            case 1:
                return Messages.translate(columnNames[4]);
            case 2:
                return Messages.translate(columnNames[1]);
            case 3:
                return Messages.translate(columnNames[3]);
            case 4:
                return Messages.translate(columnNames[2]);
            default:
                return nodes[column].getName();
        }
    }

    @Override
    public int getRowCount() {
        return filter.getFiltered().size();
    }

    Row getRow(int index) {
        return filter.getFiltered().get(index);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            Row row = filter.getFiltered().get(rowIndex);
            if (row == null) return null;

            // Returns a Boolean, which matches the Boolean.class that getColumnClass reports for
            // column 0.
            if (columnIndex == 0) return selected.contains(row);

            // ExtendedRow differs from Row only in column 2, where getExtra replaces the category
            // value.
            return row instanceof ExtendedRow
                    ? extendedCellValue((ExtendedRow)row, columnIndex)
                    : rowCellValue(row, columnIndex);
        } catch (Exception e) {
            // The failure is logged with columnNames[0] as context and the cell shows empty.
            CrashReport.logError(e, columnNames[0]);
            return "";
        }
    }

    private Object rowCellValue(Row row, int columnIndex) {
        if (columnIndex == 1) return row.getNode().toString();
        if (columnIndex == 2) return row.getCategory().getValue();
        if (columnIndex == 3) return textOf(row.getTrack());

        return row.getValueFor(nodes[columnIndex]).toString();
    }

    private Object extendedCellValue(ExtendedRow row, int columnIndex) {
        if (columnIndex == 1) return row.getNode().toString();
        if (columnIndex == 2) return row.getExtra();
        if (columnIndex == 3) return textOf(row.getTrack());

        return row.getValueFor(nodes[columnIndex]).toString();
    }

    /**
     * A null track shows as an empty string instead of failing.
     */
    private String textOf(Track track) {
        return track == null ? "" : track.getPrefix();
    }

    /**
     * Sets the mode, sorts the filtered list, then notifies listeners so the table repaints in the
     * new order.
     */
    void applyMode(int newMode) {
        // negative codes are aliases for the built-in orderings 1 to 4
        switch (newMode) {
            case -11:
            case 1:
                mode = 1;
                sortByPriority();
                break;

            case -12:
            case 2:
                mode = 2;
                sortByOrder();
                break;

            case -15:
            case 3:
                mode = 3;
                sortByKind();
                break;

            case -21:
            case 4:
                mode = 4;
                sortByColumn(null);
                break;

            // Any other code is stored unchanged and used as a column index into nodes. For
            // example, mode 6 sorts by the second library item.
            default:
                mode = newMode;
                sortByColumn(nodes[newMode]);
                break;
        }

        this.fireTableDataChanged();
    }

    private void sortByPriority() {
        List<Row> rows = filter.getFiltered();
        final int count = rows.size();
        int[] baseKeys = ArraySorter.getIntBuffer(count);
        // Key i belongs to row i; rows are ordered by their node's index.
        for (int i = 0; i < count; ++i) baseKeys[i] = rows.get(i).getNode().getIndex();

        ArraySorter.sortIntsWithList(count, baseKeys, rows);
    }

    private void sortByOrder() {
        List<Row> rows = filter.getFiltered();
        final int count = rows.size();
        int[] ranks = ArraySorter.getIntBuffer(count);
        for (int i = 0; i < count; ++i) {
            Row row = rows.get(i);
            // A row without details keeps whatever value the buffer already held at position i.
            if (row.getDetails() != null) ranks[i] = row.getDetails().getCode();
        }

        ArraySorter.sortIntsWithList(count, ranks, rows);
    }

    private void sortByKind() {
        List<Row> rows = filter.getFiltered();
        final int count = rows.size();
        int[] kinds = ArraySorter.getIntBuffer(count);
        for (int i = 0; i < count; ++i) kinds[i] = rows.get(i).getTrack().getIndex();

        ArraySorter.sortIntsWithList(count, kinds, rows);
    }

    private void sortByColumn(TreeNode4 node) {
        List<Row> rows = filter.getFiltered();
        final int count = rows.size();
        double[] scores = ArraySorter.getDoubleBuffer(count);

        for (int i = 0; i < count; ++i) {
            try {
                // A row whose lookup throws scores 0.0 and sorts alongside rows whose percentage
                // is zero.
                scores[i] = rows.get(i).getValueFor(node).getPercent();
            } catch (Exception e) {
                scores[i] = 0.0;
            }
        }

        ArraySorter.sortDoublesWithList(count, scores, rows);
    }

    /**
     * The header skips the selection column. Each row writes node, category and track prefix, then
     * the values for column 4 onward, so counts match: with 8 columns there are 7 headers and 3 +
     * 4 values per row.
     */
    void exportTo(CsvSink sink) {
        List<Row> rows = filter.getFiltered();

        for (int i = 1; i < getColumnCount(); ++i) sink.write(getColumnName(i));
        sink.endRow();

        for (Row row : rows) {
            sink.write(row.getNode());
            sink.write(row.getCategory());
            // Writes the category even for an ExtendedRow, unlike column 2 of the table, which
            // shows getExtra.
            sink.write(row.getTrack().getPrefix());

            for (int i = 4; i < fixedColumnCount; ++i) sink.write(row.getValueFor(nodes[i]));
            sink.endRow();
        }
    }

    public int getMode() {
        return mode;
    }

    public void selectAll() {
        List<Row> rows = filter.getFiltered();
        // Works as a toggle. With 3 of 5 rows selected, all 5 become selected; with 5 of 5
        // selected, the selection is cleared.
        if (selected.size() < rows.size()) selected.addAll(rows);
        else selected.clear();
    }

    public void toggleSelection(int row) {
        Row selection = filter.getFiltered().get(row);
        if (selected.contains(selection)) selected.remove(selection);
        else selected.add(selection);
    }

    public ArrayList<Row> getSelectedRows(boolean includeSelection) {
        List<Row> rows = filter.getFiltered();
        ArrayList<Row> output = new ArrayList<>();

        for (Row row : rows) {
            // When includeSelection is true, true ^ false keeps the selected rows; when it is
            // false, the unselected rows are kept.
            if (includeSelection ^ !selected.contains(row)) output.add(row);
        }

        return output;
    }

    public boolean isSelected(int row) {
        Row selection = filter.getFiltered().get(row);
        return selected.contains(selection);
    }

    public void setSelected(int row, boolean send) {
        Row selection = filter.getFiltered().get(row);
        // send true adds the row to the selection and false removes it.
        if (send) selected.add(selection);
        else selected.remove(selection);
    }

    public void deselect(int row) {
        // The local variable shadows the field, hence the explicit this.selected.
        Row selected = filter.getFiltered().get(row);
        this.selected.remove(selected);
    }

    /** SelectableTablePanel's name for getSelectedRows. */
    public ArrayList<Row> getSelected(boolean includeSelection) {
        return getSelectedRows(includeSelection);
    }

    /** RowSelectionHandler's name for toggleSelection. */
    public void toggle(int row) {
        toggleSelection(row);
    }
}
