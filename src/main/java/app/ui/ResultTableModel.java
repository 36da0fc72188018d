package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel implements RowSelection {

    private final Session config;
    private final ItemFilter3 rows;
    private final TreeNode4[] columns;
    private final Set<Row> selected = new HashSet<Row>();
    private final int columnCount;
    private int sortMode;
    private static final String[] labels;

    // Builds the label table from the encoded data
    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer: while (true) {
            if (dataLength == 0) { labels = decoded; break; }
            int key = 105;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        if (remaining <= index) {
                            String text = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u000f';
                                    pos = -1;
                                    break;
                            }
                            key = 85;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char original = target[at];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 113;
                                break;
                            case 1:
                                mask = 22;
                                break;
                            case 2:
                                mask = 7;
                                break;
                            case 3:
                                mask = 119;
                                break;
                            case 4:
                                mask = 16;
                                break;
                            case 5:
                                mask = 14;
                                break;
                            default:
                                mask = 53;
                                break;
                        }
                        target[at] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            decoding = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        at = currentKey;
                    }
                }
            }
        }
    }

    public ResultTableModel(Session config, ItemFilter3 result) {
        this.config = config;
        this.rows = result;
        List<TreeNode4> columnList = config.getLibrary().getColumns();
        int variableColumns = columnList.size();
        this.columnCount = 5 + variableColumns;
        this.columns = new TreeNode4[columnCount];
        for (int i = 0; i < variableColumns; i++) {
            columns[5 + i] = columnList.get(i);
        }
        sort(-28);
    }

    void reset() {
        selected.clear();
        sort(sortMode);
    }

    public List<Row> getRows() {
        return rows.getFiltered();
    }
    
    @Override
    public Class getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "";
            case 1:
                return Messages.getString(labels[0]);
            case 2:
                return Messages.getString(labels[1]);
            case 3:
                return Messages.getString(labels[4]);
            case 4:
                return Messages.getString(labels[2]);
            default:
                return columns[column].getName();
        }
    }

    @Override
    public int getRowCount() {
        return rows.getFiltered().size();
    }

    Row getRow(int i) {
        return rows.getFiltered().get(i);
    }

    @Override
    public Object getValueAt(int rowIndex, int column) {
        try {
            Row row = rows.getFiltered().get(rowIndex);
            if (row == null) {
                return null;
            }
            if (column == 0) {
                return selected.contains(row);
            }
            if (row instanceof ExtendedRow) {
                return getGroupCellValue((ExtendedRow) row, column);
            }
            return getCellValue(row, column);

        } catch (Exception ex) {
            CrashReport.logError(ex, labels[3]);
        }
        return "";
    }

    private Object getCellValue(Row row, int column) {
        if (column == 1) {
            return row.getKey().toString();
        } else if (column == 2) {
            return row.getClock().getLabel();
        } else if (column == 3) {
            return textOf(row.getCategory());
        } else if (config.useIndexValues()) {
            return row.getTierFor(columns[column]);
        } else {
            return row.getBalanceFor(columns[column]);
        }
    }

    private Object getGroupCellValue(ExtendedRow row, int column) {
        if (column == 1) {
            return row.getKey().toString();
        } else if (column == 2) {
            return row.describe();
        } else if (column == 3) {
            return textOf(row.getCategory());
        } else if (config.useIndexValues()) {
            return row.getTierFor(columns[column]);
        } else {
            return row.getBalanceFor(columns[column]);
        }
    }

    void sort(int column) {
        switch (column) {
            case 1:
            case -11:
                sortMode = 1;
                this.sortByOrder();
                break;
            case 2:
            case -12:
                sortMode = 2;
                this.sortByStatus();
                break;
            case 3:
            case -15:
                sortMode = 3;
                this.sortByCategory();
                break;
            case 4:
            case -28:
                sortMode = 4;
                sortByColumn(null);
                break;
            case -21:
                sortMode = -21;
                sortByRank(null);
                break;
            case -19:
                sortMode = -19;
                sortByValue(null);
                break;
            default:
                sortMode = column;
                sortByColumn(columns[column]);
        }
        fireTableDataChanged();
    }

    private void sortByOrder() {
        List<Row> list = rows.getFiltered();
        int size = list.size();
        int[] is = ArraySorter.getIntBuffer(size);
        for (int i = 0; i < size; i++) {
            Row row1 = list.get(i);
            is[i] = row1.getKey().getIndex();
        }
        ArraySorter.sortIntsWithList(size, is, list);
    }

    private void sortByStatus() {
        List<Row> list = rows.getFiltered();
        int size = list.size();
        int[] is = ArraySorter.getIntBuffer(size);
        for (int i = 0; i < size; i++) {
            Row row1 = list.get(i);
            if (row1.getSortKey() != null) {
                is[i] = row1.getSortKey().getCode();
            }
        }
        ArraySorter.sortIntsWithList(size, is, list);
    }

    private void sortByCategory() {
        List<Row> list = rows.getFiltered();
        int size = list.size();
        int[] is = ArraySorter.getIntBuffer(size);
        for (int i = 0; i < size; i++) {
            Row row1 = list.get(i);
            is[i] = row1.getCategory() == null ? -1 : row1.getCategory().getIndex();
        }
        ArraySorter.sortIntsWithList(size, is, list);
    }

    private void sortByValue(TreeNode4 column) {
        List<Row> list = rows.getFiltered();
        int size = list.size();
        double[] ds = ArraySorter.getDoubleBuffer(size);
        for (int i = 0; i < size; i++) {
            try {
                Row row = list.get(i);
                ds[i] = row.getScaleFor(column).getValue();
            } catch (Exception scanExecutionException) {
                ds[i] = 0.0;
            }
        }
        ArraySorter.sortDoublesWithList(size, ds, list);
    }

    private void sortByRank(TreeNode4 column) {
        List<Row> list = rows.getFiltered();
        int size = list.size();
        double[] ds = ArraySorter.getDoubleBuffer(size);
        for (int i = 0; i < size; i++) {
            try {
                Row row = list.get(i);
                ds[i] = row.getAmountFor(column).getDoubleValue();
            } catch (Exception scanExecutionException) {
                ds[i] = 0.0;
            }
        }
        ArraySorter.sortDoublesWithList(size, ds, list);
    }

    private void sortByColumn(TreeNode4 column) {
        if (this.config.useIndexValues()) {
            sortByIndex(column);
        } else {
            sortByScore(column);
        }
    }

    private void sortByIndex(TreeNode4 column) {
        List<Row> list = rows.getFiltered();

        int size = list.size();
        int[] ds = ArraySorter.getIntBuffer(size);
        for (int i = 0; i < size; i++) {
            try {
                Row row = list.get(i);
                ds[i] = (int) row.getTierFor(column).getValue();
            } catch (Exception scanExecutionException) {
                ds[i] = 0;
            }
        }
        ArraySorter.sortIntsDescendingWithList(size, ds, list);
    }

    private void sortByScore(TreeNode4 column) {
        List<Row> list = rows.getFiltered();
        int size = list.size();
        double[] ds = ArraySorter.getDoubleBuffer(size);
        for (int i = 0; i < size; i++) {
            try {
                Row row = list.get(i);
                ds[i] = row.getBalanceFor(column).getDoubleValue();
            } catch (Exception scanExecutionException) {
                ds[i] = 0.0;
            }
        }
        ArraySorter.sortDoublesWithList(size, ds, list);
    }

    void writeTo(CsvSink wr) {
        List<Row> list = rows.getFiltered();
        for (int i = 1; i < getColumnCount(); i++) {
            wr.write(this.getColumnName(i));
        }
        wr.endRow();
        for (Row row : list) {
            wr.write(row.getKey());
            wr.write(row.getClock());
            wr.write(this.textOf(row.getCategory()));
            for (int c = 4; c < columnCount; c++) {
                if (config.useIndexValues()) {
                    wr.write(row.getTierFor(columns[c]));
                } else {
                    wr.write(row.getBalanceFor(columns[c]));
                }
            }
            wr.endRow();
        }
    }

    private String textOf(Track c) {
        return c == null ? "" : c.getPrefix();
    }

    public int getSortMode() {
        return sortMode;
    }

    @Override
    public void selectAll() {
        List<Row> list = rows.getFiltered();
        int size = list.size();
        if (selected.size() < size) {
            selected.addAll(list);
        } else {
            selected.clear();
        }
    }

    @Override
    public void toggleSelection(int r) {
        Row row = rows.getFiltered().get(r);
        if (selected.contains(row)) {
            selected.remove(row);
        } else {
            selected.add(row);
        }
    }

    @Override
    public ArrayList<Row> getSelectedRows(boolean selection) {

        List<Row> tempList = getRows();
        ArrayList<Row> currentList = new ArrayList<Row>();
        // true returns the checked rows, false the unchecked ones
        for (Row r : tempList) {
            if (selection ^ !selected.contains(r)) {
                currentList.add(r);
            }
        }
        return currentList;
    }

    @Override
    public boolean isSelected(int rowIndex) {
        Row row = rows.getFiltered().get(rowIndex);
        return selected.contains(row);
    }

    @Override
    public void setSelected(int rowIndex, boolean b) {
        Row row = rows.getFiltered().get(rowIndex);
        if (b) {
            selected.add(row);
        } else {
            selected.remove(row);
        }
    }

    public void deselect(int row) {
        Row r = rows.getFiltered().get(row);
        selected.remove(r);
    }


    /** The column the rows are sorted by (the renderers mark it). */
    public int getMarkedColumn() {
        return sortMode;
    }
}
