/*
 * Interface for reading and writing one table cell by row and column.
 */
package app.ui;

public interface CellAccessor
{
    Object getValue(int row, int column);
    void setValue(Object value, int row, int column);
}
