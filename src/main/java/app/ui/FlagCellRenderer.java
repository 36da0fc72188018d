package app.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Table cell renderer of a rating: its described grade, in bold when the rating is on watch and watches are marked. */
class FlagCellRenderer extends DefaultTableCellRenderer {
    private final boolean markWatch;

    FlagCellRenderer(boolean markWatch) {
        this.markWatch = markWatch;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        CreditRating rating = value instanceof CreditRating ? (CreditRating) value : null;
        super.getTableCellRendererComponent(table, CreditRating.describe(rating), isSelected, hasFocus, row, column);
        boolean bold = markWatch && rating != null && rating.isWatch();
        setFont(table.getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
