/*
 * Copies a contiguous rectangular JTable selection into a static clipboard and pastes it back
 * through a CellAccessor, which by default reads and writes the table model. copy stores the
 * values together with the model class of each copied column. paste chooses a strategy from the
 * shapes of the clipboard and the selection, and each strategy writes to a column only when its
 * model class equals the class recorded at the same clipboard column. The clipboard is shared by
 * every table, so a paste writes only what the last successful copy stored. Each paste that finds
 * clipboard data ends by casting the model to AbstractTableModel and firing a full data change.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableCopyPaste
{
    /**
     * Copied values as rows by columns; null until a copy succeeds, and reset to null when each
     * copy starts.
     */
    private static Object[][] clipboard;
    /**
     * Model column class of each copied column, indexed like the clipboard's columns.
     */
    private static Class[] columnClasses;

    /**
     * Returns true only when a copy has stored both classes and values and the recorded class is
     * the same Class object as clazz, so a subclass does not match.
     */
    private static boolean matchesColumnClass(int column, Class clazz)
    {
        if (columnClasses == null || columnClasses.length == 0) return false;
        if (clipboard == null || clipboard.length == 0) return false;
        return columnClasses[column] == clazz;
    }

    public static void copy(JTable table)
    {
       copy(table, new TableModelAccessor(table));
    }

    public static void paste(JTable table)
    {
        paste(table, new TableModelAccessor(table));
    }

    public static void copy(JTable table, CellAccessor cellAccessor)
    {
        // Clearing first means a selection rejected below leaves nothing to paste, instead of an
        // older copy.
        clipboard = null;
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows == null || selectedRows.length < 1) return;
        // A selection that starts at row 0 copies nothing.
        if (selectedRows[0] < 1) return;
        // The selection must be contiguous: rows 2, 3, 4 give 4 - 2 == 2 and pass, while rows 2, 4
        // give 2 != 1 and the copy stops.
        if ((selectedRows[selectedRows.length - 1] - selectedRows[0]) != (selectedRows.length - 1)) return;
        int[] selectedColumns = table.getSelectedColumns();
        if (selectedColumns == null || selectedColumns.length < 1) return;
        if (selectedColumns[0] < 1) return;
        if ((selectedColumns[selectedColumns.length - 1] - selectedColumns[0]) != (selectedColumns.length - 1)) return;
        TableModel tableModel = table.getModel();
        // This local array hides the static field, so the recorded classes are replaced only after
        // every value has been read.
        Class[] columnClasses = new Class[selectedColumns.length];
        for (int i = 0; i < selectedColumns.length; i++) {
            int c = table.convertColumnIndexToModel(selectedColumns[i]);
            columnClasses[i] = tableModel.getColumnClass(c);
        }
        Object[][] tabContent = new Object[selectedRows.length][selectedColumns.length];
        for (int r = 0; r < selectedRows.length; r++) {
            int srow = selectedRows[r];
            for (int c = 0; c < selectedColumns.length; c++) {
                int scol = selectedColumns[c];
                int modelColumn = table.convertColumnIndexToModel(scol);
                // A view index that differs from its model index means the columns were reordered;
                // the value is still read from the model column, while srow is passed unchanged.
                if (modelColumn != scol)
                    Log.warning(messages[3]);
                tabContent[r][c] = cellAccessor.getValue(srow, modelColumn);
            }
        }
        // Classes and values are stored together so that paste sees a matching pair.
        TableCopyPaste.columnClasses = columnClasses;
        clipboard = tabContent;
    }

    public static void paste(JTable table, CellAccessor cellAccessor)
    {
        if (clipboard == null) return;
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows == null || selectedRows.length < 1) return;
        int srows = selectedRows.length;
        int[] selectedColumns = table.getSelectedColumns();
        if (selectedColumns == null || selectedColumns.length < 1) return;
        int scols = selectedColumns.length;
        int crows = clipboard.length;
        // Row 0 always exists because copy stores only selections of at least one row and one
        // column.
        int ccols = clipboard[0].length;
        // A single selected cell acts as an anchor and the target grows to the clipboard's size.
        // With anchor (5, 2) and a 2x3 clipboard, the target is rows 5 to 6 and columns 2 to 4.
        // These indices are not checked against the table's size here.
        if (srows == 1 && scols == 1) {
            int startRow = selectedRows[0];
            selectedRows = new int[crows];
            for (int i = 0; i < selectedRows.length; i++)
                selectedRows[i] = startRow + i;
            srows = selectedRows.length;
            int startColumn = selectedColumns[0];
            selectedColumns = new int[ccols];
            for (int j = 0; j < selectedColumns.length; j++)
                selectedColumns[j] = startColumn + j;
            scols = selectedColumns.length;
        }
        // A single copied value fills every target cell.
        if (crows == 1 && ccols == 1) {
            pasteSingleValue(selectedRows, selectedColumns, table, cellAccessor);
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            return;
        }
        // One copied row whose width matches the target is repeated down each target row.
        if (crows == 1 && ccols == scols) {
            pasteFirstRow(selectedRows, selectedColumns, table, cellAccessor);
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            return;
        }
        // One copied column whose height matches the target is repeated across each target column.
        if (crows == srows && ccols == 1) {
            pasteFirstColumn(selectedRows, selectedColumns, table, cellAccessor);
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            return;
        }
       // An exact shape match is copied cell by cell. Any other shape shows an error dialog with
       // both sizes, and the change event still fires.
       if (crows == srows && ccols == scols) {
            pasteMatrix(selectedRows, selectedColumns, table, cellAccessor);
        } else {
            ErrorDialogs.showMessage(table, Messages.translate(messages[1]), String.format(messages[2], crows, ccols, srows, scols));
        }
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private static void pasteSingleValue
            (int[] selectedRows, int[] selectedColumns, JTable table, CellAccessor cellAccessor)
    {
       TableModel tableModel = table.getModel();
       // The one value goes into every target cell of each column whose class matches; other
       // columns are skipped.
       Object value = clipboard[0][0];
        for (int scol : selectedColumns) {
            int modelColumn = table.convertColumnIndexToModel(scol);
            if (modelColumn != scol)
                Log.warning(messages[0]);
            // Index 0 is used because the clipboard has one column.
            if (!matchesColumnClass(0, tableModel.getColumnClass(modelColumn)))
               continue;
            for (int r : selectedRows) {
               cellAccessor.setValue(value, r, modelColumn);
            }
        }
    }

    private static void pasteFirstRow
            (int[] selectedRows, int[] selectedColumns, JTable table, CellAccessor cellAccessor)
    {
        TableModel tableModel = table.getModel();
        int totalRows = selectedRows.length;
        int totalColumns = selectedColumns.length;
        for (int c = 0; c < totalColumns; c++) {
            // Clipboard column c goes to target column c and is checked against that copied
            // column's class.
            int column = table.convertColumnIndexToModel(selectedColumns[c]);
            if (!matchesColumnClass(c, tableModel.getColumnClass(column)))
               continue;
            Object value = clipboard[0][c];
            for (int r : selectedRows) {
               cellAccessor.setValue(value, r, column);
            }
        }
    }

    private static void pasteFirstColumn
            (int[] selectedRows, int[] selectedColumns, JTable table, CellAccessor cellAccessor)
    {
       TableModel tableModel = table.getModel();
        int totalRows = selectedRows.length;
        int totalColumns = selectedColumns.length;
        for (int selectedColumn : selectedColumns) {
            int modelColumn = table.convertColumnIndexToModel(selectedColumn);
            // Every target column is checked against the class of the single copied column, and
            // clipboard row r goes to target row r.
            if (!matchesColumnClass(0, tableModel.getColumnClass(modelColumn)))
               continue;
            for (int r = 0; r < totalRows; r++) {
               Object value = clipboard[r][0];
               cellAccessor.setValue(value, selectedRows[r], modelColumn);
            }
        }
    }

    private static void pasteMatrix
            (int[] selectedRows, int[] selectedColumns, JTable table, CellAccessor cellAccessor)
    {
        TableModel tableModel = table.getModel();
       int totalRows = selectedRows.length;
        int totalColumns = selectedColumns.length;
        for (int c = 0; c < totalColumns; c++) {
            int column = table.convertColumnIndexToModel(selectedColumns[c]);
            // A column whose class does not match is skipped entirely, while the other columns are
            // still pasted.
            if (!matchesColumnClass(c, tableModel.getColumnClass(column)))
              continue;
            for (int r = 0; r < totalRows; r++) {
               Object value = clipboard[r][c];
               cellAccessor.setValue(value, selectedRows[r], column);
            }
        }
    }

    /**
     * Holds the texts for the two log warnings, the error dialog's title and its format string,
     * which takes the clipboard and selection sizes. The static block below fills it once.
     */
    private final static String[] messages;
    // Decodes the message table from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[4];
        // Entries that the loop never reaches keep this fill value.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 30;
        int position = -1;
        int mask = 127;
        boolean lastBlock = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: key = 85; break;
                    case 1: key = 71; break;
                    case 2: key = 48; break;
                    case 3: key = 58; break;
                    case 4: key = 68; break;
                    case 5: key = 110; break;
                    default: key = 56; break;
                }
                // Each char is XORed with mask ^ key, where the key cycles through seven values by
                // its index within the segment.
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                // The char after a segment gives the next segment's length.
                segmentLength = data.charAt(position);
                continue;
            }
            // The second block ends the loop once its last segment is read.
            if (lastBlock) break;
            data = "";
            dataLength = data.length();
            segmentLength = 18;
            position = -1;
            // The second block uses its own first segment length and mask.
            mask = 1;
            lastBlock = true;
        }
        messages = decoded;
    }
}
