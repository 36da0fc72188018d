package app.ui;

import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/** Table model of the tree table window: one row per visible tree row, one column per track after the tree column. */
class TableDataModel extends AbstractTableModel implements TreeExpansionListener {
    /** Header tooltips: none for the tree column, the full text of each track. */
    final String[] columns;
    private final TreeDataStore store;
    private final JTree tree;
    private final List<Track> tracks;

    TableDataModel(TreeDataStore store, JTree tree) {
        this.store = store;
        this.tree = tree;
        this.tracks = store.getSession().getTags();
        this.columns = new String[tracks.size() + 1];
        for (int i = 0; i < tracks.size(); i++) {
            columns[i + 1] = tracks.get(i).getFullText();
        }
        tree.addTreeExpansionListener(this);
    }

    Track getTrack(int column) {
        return column < 1 || column > tracks.size() ? null : tracks.get(column - 1);
    }

    /** The account a row stands for: an account node, under the accounts or under a category. */
    Account getAccount(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null || !(path.getLastPathComponent() instanceof ValuesNode)) {
            return null;
        }
        ValuesNode node = (ValuesNode) path.getLastPathComponent();
        return node.getKind() == 2 || node.getKind() == 6 ? (Account) node.getPrimary() : null;
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "" : tracks.get(column - 1).getPrimaryName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? JTree.class : Amount.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (column == 0) {
            return tree.getPathForRow(row);
        }
        Account account = getAccount(row);
        Track track = getTrack(column);
        return account == null || track == null ? null : store.read(account, track).getPrice();
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        fireTableDataChanged();
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        fireTableDataChanged();
    }
}
