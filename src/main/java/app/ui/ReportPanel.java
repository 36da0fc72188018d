package app.ui;

import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

/** One tab of {@link MainWindow2}: the results for one library item (or all of them), a column per track. */
class ReportPanel extends JScrollPane {
    private final ViewFactory context;
    private final TreeTableModel model;
    private final JTable table;

    ReportPanel(ViewFactory context, ViewMode mode, TreeNode4 item) {
        this.context = context;
        model = new TreeTableModel(context.getContext(), mode, item, context);
        context.addTableModel(model);
        table = new JTable(model);
        QuoteGrid.showTree(table, context.getRootTree(), model);
        table.getTableHeader().addMouseListener(new TableHeaderListener(this, context));
        setViewportView(table);
    }

    static JTable getTable(ReportPanel panel) {
        return panel.table;
    }

    static TreeTableModel getModel(ReportPanel panel) {
        return panel.model;
    }

    static Set<DefaultMutableTreeNode> getSelectedColumns(ReportPanel panel) {
        return panel.context.getExpandedNodes();
    }
}
