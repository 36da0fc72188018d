package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/** A cell left blank: the column has no value to show in the current mode. */
class EmptyCellRenderer extends AlignedRenderer {
    EmptyCellRenderer() {
        super(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
    }
}
