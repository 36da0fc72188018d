package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Header renderer of a SelectableTablePanel: marks the column its RowTableModel is sorted by. */
class SelectionHeaderRenderer extends JLabel implements TableCellRenderer {

    final SelectableTablePanel grid;

    SelectionHeaderRenderer(SelectableTablePanel grid) {
        super();
        this.grid = grid;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(Layout.createCellBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        int sortColumn = SelectableTablePanel.peekTableModel(grid).getMode();
        setBackground(column == sortColumn ? Color.RED : Color.LIGHT_GRAY);
        setText(value == null ? "" : value.toString());
        return this;
    }

    @Override
    public void repaint(Rectangle r) {}

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {}

    @Override
    public void revalidate() {}

    @Override
    public void validate() {}

    @Override
    public void invalidate() {}

    @Override
    public void repaint() {}
}
