package app.ui;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** Table models over a session's data. */
final class TableModels {
    private TableModels() {
    }

    /** One-column model of the session's accounts (the player nodes), one row per account. */
    static TableModel modelOf(Session session) {
        return new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return session.getPlayer().getNodes().size();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public Object getValueAt(int row, int column) {
                return session.getPlayer().getNodes().get(row);
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return Account.class;
            }
        };
    }
}
