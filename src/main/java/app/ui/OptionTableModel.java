package app.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Table of one node's state in each document that has an evaluator: per row the document, the node's sources
 * there, its selection verdict and its rating on the root plane.
 */
class OptionTableModel extends AbstractTableModel {
    static final int NAME = 0, SOURCES = 1, VERDICT = 2, RATING = 3;
    private static final Class<?>[] TYPES = {String.class, AnnotationMatcher.class, Choice.class, CreditRating.class};

    /** The rating column, shown only with full access. */
    final int column = RATING;

    private final Map<Item3, Evaluator> evaluators;
    private final Node3 node;
    private final List<Item3> rows;

    OptionTableModel(Session session, Map<Item3, Evaluator> evaluators, Node3 node) {
        this.evaluators = evaluators;
        this.node = node;
        this.rows = new ArrayList<>(evaluators.keySet());
        rows.sort(Comparator.comparing(Item3::getName, Comparator.nullsFirst(Comparator.naturalOrder())));
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return TYPES.length;
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return TYPES[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        Item3 item = rows.get(row);
        switch (col) {
            case NAME:
                return item.getName();
            case SOURCES:
                return node.lookup(item);
            case VERDICT:
                return item.getSeries().getVerdict(node);
            default:
                return evaluators.get(item).rate(node, TreeNode4.ROOT);
        }
    }


    /** Orders the rows by the text of their cells in {@code col}. */
    void sort(int col) {
        Map<Item3, String> keys = new java.util.HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            keys.put(rows.get(i), String.valueOf(getValueAt(i, col)));
        }
        rows.sort(Comparator.comparing(keys::get));
        fireTableDataChanged();
    }
}
