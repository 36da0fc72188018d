package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

/** One tab of {@link MainFrame4}: the results of one track, a row per tree node and a column per library item. */
class QuoteGrid extends JScrollPane {
    private final ViewFactory context;
    private final ReportTreeModel model;
    private final JTable table;

    QuoteGrid(ViewFactory context, ViewMode mode, Track tag) {
        this.context = context;
        model = new ReportTreeModel(context.getContext(), mode, tag, context);
        context.addTableModel(model);
        table = new JTable(model);
        showTree(table, context.getTreeFor(tag), model);
        if (model.getColumnCount() > 2) {
            table.getColumnModel().getColumn(2).setCellRenderer(new FlaggedCellRenderer(this));
        }
        table.getTableHeader().addMouseListener(new HeaderClickListener(this, context));
        setViewportView(table);
    }

    /** Draws the table's tree column with the tree, at its row height; a click on a row lets the tree open or close it. */
    static void showTree(JTable table, RowSelectTree tree, AbstractTableModel model) {
        table.setDefaultRenderer(JTree.class, tree);
        table.setRowHeight(tree.getRowHeight());
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int row = table.rowAtPoint(event.getPoint());
                if (row >= 0 && tree.handleClick(event, table, row)) {
                    model.fireTableDataChanged();
                }
            }
        });
    }

    static TableColumnModel getColumnModel(QuoteGrid grid) {
        return grid.table.getColumnModel();
    }

    static ReportTreeModel getModel(QuoteGrid grid) {
        return grid.model;
    }

    static Set<DefaultMutableTreeNode> getRows(QuoteGrid grid) {
        return grid.context.getCollapsedNodes();
    }
}
