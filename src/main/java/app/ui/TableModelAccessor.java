/*
 * Adapts a JTable's model to CellAccessor and passes reads and writes straight to getValueAt and
 * setValueAt.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class TableModelAccessor implements CellAccessor
{
    /**
     * Captured at construction, so a model set on the table later is not seen.
     */
    private final TableModel model;

    TableModelAccessor(JTable table)
    {
       model = table.getModel();
    }

    @Override
    public Object getValue(int row, int column)
    {
        return model.getValueAt(row, column);
    }

    @Override
    public void setValue(Object value, int row, int column)
    {
        model.setValueAt(value, row, column);
    }
}
