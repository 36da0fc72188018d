/*
 * Declares a model that can announce changed data and return the value for a given row index.
 */
package app.ui;

public interface DataModel {
    
    public void fireTableDataChanged();
    
    public Object getValueAt(int rowIndex);
}
