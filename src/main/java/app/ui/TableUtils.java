/*
 * Removes a table column given its model index, converting it to the current view index first.
 */
package app.ui;

import javax.swing.JTable;

public class TableUtils {
    public static void removeColumnAt(JTable table, int modelIndex) {
        int viewIndex = table.convertColumnIndexToView(modelIndex);
        table.removeColumn(table.getColumnModel().getColumn(viewIndex));
    }
}
