package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/** Centred cell of a scale, written with the decimal places of the session's mode. */
class TextCellRenderer2 extends AlignedRenderer {
    private final Session session;

    TextCellRenderer2(Session session) {
        super(SwingConstants.CENTER);
        this.session = session;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Object shown = value instanceof Scale2 ? ((Scale2) value).format(session.getMode().getIndexValue()) : value;
        return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
    }
}
