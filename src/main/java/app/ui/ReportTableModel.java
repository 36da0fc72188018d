package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** Rows of the debug log window: the {@link LogBuffer}'s lines, each with its level colour, filtered by the view mode. */
class ReportTableModel extends AbstractTableModel {
    final int levelColumn = 0;
    final int textColumn = 1;
    private final LogBuffer buffer = new LogBuffer();
    private final List<Integer> shown = new ArrayList<>();
    private int mode;

    /** Adds text to the log; a line it ends is shown at once when the current mode lets it through. */
    void addEntry(LogLevel level, String text) {
        int count = buffer.messages.size();
        buffer.append(level, text);
        if (buffer.messages.size() > count && accepts(level)) {
            shown.add(count);
            fireTableRowsInserted(shown.size() - 1, shown.size() - 1);
        }
    }

    /** 0 shows every entry, 1 errors, 2 warnings, 3 information. */
    void setMode(int mode) {
        this.mode = mode;
        shown.clear();
        for (int i = 0; i < buffer.messages.size(); i++) {
            if (accepts(buffer.messages.get(i).level)) {
                shown.add(i);
            }
        }
        fireTableDataChanged();
    }

    private boolean accepts(LogLevel level) {
        switch (mode) {
            case 1:
                return level == LogLevel.ERROR;
            case 2:
                return level == LogLevel.WARNING;
            case 3:
                return level == LogLevel.INFO;
            default:
                return true;
        }
    }

    @Override
    public int getRowCount() {
        return shown.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == levelColumn ? Color.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        LogMessage message = buffer.messages.get(shown.get(row));
        return column == levelColumn ? message.colorForLevel() : message.text;
    }
}
