package app.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The table of a {@link MainWindow4}: one row per overlap path of an entry kind with at most as many steps as the
 * mode, one column with the path and one per library item with the path's value for that item.
 */
class DataTablePanel extends JPanel {
    private final Session session;
    private final EntryKind kind;
    private final List<PathNode> rows = new ArrayList<>();
    private final List<TreeNode4> items = new ArrayList<>();
    private final Model model = new Model();
    private final Context context = new Context();
    private final JTable table;
    private int mode = 1;

    DataTablePanel(Session session, MainWindow4 owner, UndoHistory history, EntryKind kind, JFrame frame) {
        super(new BorderLayout());
        this.session = session;
        this.kind = kind;
        this.table = new JTable(model);
        table.getTableHeader().setDefaultRenderer(new ColumnStyleRenderer(this));
        add(new JScrollPane(table), BorderLayout.CENTER);
        refresh();
    }

    /** Shows the paths of at most {@code mode} steps. */
    void setMode(int mode) {
        this.mode = Math.max(1, mode);
        refresh();
    }

    /** Reads the paths and library items again. */
    void refresh() {
        rows.clear();
        for (PathNode path : session.getResolver().getOverlaps(kind)) {
            if (path.getDepth() - 1 <= mode) {
                rows.add(path);
            }
        }
        items.clear();
        items.addAll(session.getLibrary().getItems());
        items.remove(TreeNode4.ROOT);
        model.fireTableStructureChanged();
    }

    static Model getTableModel(DataTablePanel panel) {
        return panel.model;
    }

    static Context getContext(DataTablePanel panel) {
        return panel.context;
    }

    /** Column 0 is the path, the others the library items in order. */
    class Model extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 1 + items.size();
        }

        @Override
        public String getColumnName(int column) {
            TreeNode4 item = nodeForColumn(column);
            return item == null ? "" : item.getDisplayName(false);
        }

        @Override
        public Object getValueAt(int row, int column) {
            PathNode path = rows.get(row);
            TreeNode4 item = nodeForColumn(column);
            return item == null ? path : path.computeValueFor(-1, item);
        }

        TreeNode4 nodeForColumn(int column) {
            int index = column - 1;
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        TreeNode4 getFirstNode() {
            return items.isEmpty() ? null : items.get(0);
        }

        TreeNode4 getEndNode() {
            return items.isEmpty() ? null : items.get(items.size() - 1);
        }

        /** The chart entry shown in a column: none, the columns are the path and the library items. */
        ChartStyle styleForColumn(int column) {
            return null;
        }
    }

    /** The chart entries picked in the session: its current one. */
    class Context {
        Set<ChartStyle> getSelection() {
            ChartStyle current = session.getRegistry().current();
            return current == null ? Collections.emptySet() : Collections.singleton(current);
        }
    }
}
