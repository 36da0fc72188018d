package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/** Centred cell of a result value, written with as many places as the session's mode asks. */
class ValueCellRenderer extends AlignedRenderer {
    private final Session session;

    ValueCellRenderer(Session session) {
        super(SwingConstants.CENTER);
        this.session = session;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Object shown = value instanceof CellResult
                ? CellValues.formatValue((CellResult) value, session.getMode().getSize()) : value;
        return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
    }
}
