package app.ui;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Table cell renderer with a fixed horizontal alignment, cell padding and alternating row colours. */
class AlignedRenderer extends DefaultTableCellRenderer {

    /** @param alignment a {@link javax.swing.SwingConstants} alignment such as LEFT or CENTER */
    AlignedRenderer(int alignment) {
        setHorizontalAlignment(alignment);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected)
            setBackground(Messages.rowColors[row & 1]);
        setBorder(Layout.createCellBorder());
        return this;
    }
}
