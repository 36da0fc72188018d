package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/** Table of accounts to pick from; the mode is the number of tree levels shown (1 = top level only). */
class SelectionTable extends JTable {
    private final TableRowSorter<TableModel> sorter;

    SelectionTable(TableModel model) {
        super(model);
        sorter = new TableRowSorter<>(model);
        setRowSorter(sorter);
    }

    void setMode(int levels) {
        sorter.setRowFilter(new RowFilter<TableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
                Object value = entry.getValue(0);
                return !(value instanceof Account) || ((Account) value).getDepth() < levels;
            }
        });
    }

    /** The accounts of the selected rows. */
    List<Account> getSelection() {
        List<Account> selection = new ArrayList<>();
        for (int row : getSelectedRows()) {
            Object value = getModel().getValueAt(convertRowIndexToModel(row), 0);
            if (value instanceof Account) {
                selection.add((Account) value);
            }
        }
        return selection;
    }
}
