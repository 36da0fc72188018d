package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Table cell renderer that fills the cell with the Color value it shows. */
class ColorRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, null, selected, focused, row, column);
        if (value instanceof Color) {
            setBackground((Color) value);
        }
        return this;
    }
}
