package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** Rows of the debug log window: a level colour and a text per entry, filtered by the view mode. */
class ReportTableModel extends AbstractTableModel {
    final int levelColumn = 0;
    final int textColumn = 1;
    private final List<LogLevel> levels = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final List<Integer> shown = new ArrayList<>();
    private int mode;

    /** Adds one entry; shown at once when the current mode lets it through. */
    void addEntry(LogLevel level, String text) {
        levels.add(level);
        texts.add(text);
        if (accepts(level)) {
            shown.add(texts.size() - 1);
            fireTableRowsInserted(shown.size() - 1, shown.size() - 1);
        }
    }

    /** 0 shows every entry, 1 errors, 2 warnings, 3 information. */
    void setMode(int mode) {
        this.mode = mode;
        shown.clear();
        for (int i = 0; i < levels.size(); i++) {
            if (accepts(levels.get(i))) {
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

    private static Color colorOf(LogLevel level) {
        if (level == LogLevel.ERROR) {
            return Color.RED;
        }
        if (level == LogLevel.WARNING) {
            return Color.ORANGE;
        }
        return Color.GRAY;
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
        int index = shown.get(row);
        return column == levelColumn ? colorOf(levels.get(index)) : texts.get(index);
    }
}
