package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree-table of a topic's elements for one item of a {@link MainWindow3}: a tick column (the selected entries), the
 * element tree, its description, one column per library item (the rule state of the element for that item) and one per
 * included chart entry (the entry's verdict on the element).
 */
class TableView extends JPanel {
    private final Session session;
    private final TreeNode4 item;
    private final Set<Item3> documents;
    private final Runnable onChange;
    private final Set<Container2> selection = new HashSet<>();
    private final Set<ChartStyle> excluded = new HashSet<>();
    private final List<ChartStyle> entries = new ArrayList<>();
    private final List<TreeNode4> items = new ArrayList<>();
    private final RowTree tree;
    private final Model model = new Model();
    private final JTable table;
    private final Settings settings = new Settings();
    private ComplianceLevel level = ComplianceLevel.COMPLIANCE;
    private TreeNode4 selectedItem;

    TableView(Session session, Topic topic, TreeNode4 item, Set<Item3> documents, JFrame frame, Runnable onChange) {
        super(new BorderLayout());
        this.session = session;
        this.item = item;
        this.documents = documents;
        this.onChange = onChange;
        this.items.addAll(session.getLibrary().getItems());
        this.items.remove(session.getLibrary().getRoot());
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(topic);
        for (Element child : topic.getChildren()) {
            addNode(root, child);
        }
        this.tree = new RowTree(new DefaultTreeModel(root));
        tree.setRootVisible(false);
        this.table = new JTable(model);
        table.getTableHeader().setDefaultRenderer(new ColoredTableCellRenderer(this));
        table.getColumnModel().getColumn(Model.TREE).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
                super.getTableCellRendererComponent(t, value, selected, focus, row, column);
                TreePath path = tree.getPathForRow(row);
                setBorder(new EmptyBorder(0, path == null ? 0 : (path.getPathCount() - 2) * 16, 0, 0));
                return this;
            }
        });
        table.addMouseListener(new TablePopupListener(this));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** Adds the element and its children under {@code parent}, leaving out an element already on the path (an alias loop). */
    private static void addNode(DefaultMutableTreeNode parent, TreeNode3 element) {
        for (Object above : parent.getUserObjectPath()) {
            if (above == element) {
                return;
            }
        }
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
        parent.add(node);
        for (TreeNode3 child : TreeNode3.getChildren(element)) {
            addNode(node, child);
        }
    }

    void applyLevel(ComplianceLevel level) {
        this.level = level;
        refresh();
    }

    /** Expands the tree down to {@code depth} levels, only at the nodes the filter accepts (all when it is null). */
    void setRange(int depth, NodeFilter filter) {
        for (int row = tree.getRowCount() - 1; row >= 0; row--) {
            tree.collapseRow(row);
        }
        for (int row = 0; row < tree.getRowCount(); row++) {
            TreePath path = tree.getPathForRow(row);
            Object node = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            if (path.getPathCount() - 1 < depth && (filter == null || filter.accept(node))) {
                tree.expandRow(row);
            }
        }
        model.fireTableDataChanged();
    }

    void includeEntry(ChartStyle entry) {
        excluded.remove(entry);
        if (!entries.contains(entry)) {
            entries.add(entry);
            TableCellRenderer treeRenderer = table.getColumnModel().getColumn(Model.TREE).getCellRenderer();
            model.fireTableStructureChanged();
            table.getColumnModel().getColumn(Model.TREE).setCellRenderer(treeRenderer);
        }
        refresh();
        table.getTableHeader().repaint();
    }

    void excludeEntry(ChartStyle entry) {
        excluded.add(entry);
        refresh();
    }

    void setSelected(TreeNode4 value) {
        selectedItem = value;
        table.getTableHeader().repaint();
    }

    /** A chart of the item columns (as picked by the key) over the shown rows. */
    ResultTable resolve(String title, ViewKey key) {
        SortableRows rows = new SortableRows(title);
        for (int row = 0; row < model.getRowCount(); row++) {
            rows.addRow(TreeNode3.getLabel(model.getRow(row)));
        }
        SeriesList series = new SeriesList();
        double min = Double.MAX_VALUE;
        double max = 0.0d;
        for (TreeNode4 column : items) {
            if (!key.includes(column)) {
                continue;
            }
            DataSeries values = new DataSeries(column.getDisplayName(false), rows.size());
            for (int row = 0; row < model.getRowCount(); row++) {
                Object value = model.itemValue(model.getRow(row), column);
                double number = value instanceof Number ? ((Number) value).doubleValue() : Boolean.TRUE.equals(value) ? 1.0d : 0.0d;
                values.add(number);
                min = Math.min(min, number);
                max = Math.max(max, number);
            }
            series.addSeries(values);
        }
        return new ResultTable(title, rows, AxisScale.buildScale(session, min == Double.MAX_VALUE ? 0.0d : min, max, true), series);
    }

    private void refresh() {
        model.fireTableDataChanged();
        if (onChange != null) {
            onChange.run();
        }
    }

    /** The document whose states are shown: the first selected one in the session's order, else the default. */
    private Item3 document() {
        for (Item3 document : session.getDocumentList()) {
            if (documents.contains(document)) {
                return document;
            }
        }
        return session.getDocuments().getDefaultItem();
    }

    static JTable getJTable(TableView view) {
        return view.table;
    }

    static Model getModel(TableView view) {
        return view.model;
    }

    static Model modelOf(TableView view) {
        return view.model;
    }

    static Settings settingsOf(TableView view) {
        return view.settings;
    }

    static Set<Container2> getSelection(TableView view) {
        return view.selection;
    }

    static RowTree getSelectionHandler(TableView view) {
        return view.tree;
    }

    static TreeNode4 getState(TableView view) {
        return view.item;
    }

    static Session getWorkspace(TableView view) {
        return view.session;
    }

    static boolean isReadOnly(TableView view) {
        return Edition.isRestricted() || view.session.isReadOnly();
    }

    /** The tree whose shown rows are the table's rows. */
    class RowTree extends JTree {
        RowTree(DefaultTreeModel treeModel) {
            super(treeModel);
        }

        /** Opens or closes the pressed row; true when the rows changed. */
        boolean handlePress(MouseEvent event, JTable source, int row) {
            TreePath path = getPathForRow(row);
            if (path == null || ((DefaultMutableTreeNode) path.getLastPathComponent()).isLeaf()) {
                return false;
            }
            if (isExpanded(row)) {
                collapseRow(row);
            } else {
                expandRow(row);
            }
            source.changeSelection(row, source.getSelectedColumn(), false, false);
            return true;
        }

        void select(JTable source, int row) {
            setSelectionRow(row);
            source.setRowSelectionInterval(row, row);
        }
    }

    /** Which chart entries are filtered out (their columns are marked). */
    class Settings {
        Filter getFilter() {
            return filter;
        }

        private final Filter filter = new Filter();
    }

    class Filter {
        boolean isFiltered(ChartStyle entry) {
            return excluded.contains(entry);
        }
    }

    /** The rows are the tree's shown rows; the columns are laid out as the class comment says. */
    class Model extends AbstractTableModel {
        static final int TICK = 0, TREE = 1, NOTE = 2, FIXED = 3;
        final int toggleColumn = TICK, buttonColumn = TREE, commentColumn = NOTE;

        @Override
        public int getRowCount() {
            return tree.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return FIXED + items.size() + entries.size();
        }

        @Override
        public String getColumnName(int column) {
            TreeNode4 columnItem = getItem(column);
            if (columnItem != null) {
                return columnItem.getDisplayName(false);
            }
            ChartStyle entry = getEntry(column);
            return entry == null ? "" : entry.getName();
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == TICK ? Boolean.class : Object.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            TreeNode3 node = getRow(row);
            switch (column) {
                case TICK:
                    return node instanceof Element && selection.contains(((Element) node).getTarget());
                case TREE:
                    return TreeNode3.getLabel(node);
                case NOTE:
                    return node instanceof Element ? ((Element) node).getDescription() : null;
                default:
                    TreeNode4 columnItem = getItem(column);
                    if (columnItem != null) {
                        return itemValue(node, columnItem);
                    }
                    ChartStyle entry = getEntry(column);
                    return excluded.contains(entry) ? null : entry.seriesFor(document()).getVerdict(node);
            }
        }

        /** The element's state for an item: its status (as the level shows it) or whether all choices above lead to it. */
        Object itemValue(TreeNode3 node, TreeNode4 columnItem) {
            Node3 branch = node.getBranch();
            if (branch != null && level != ComplianceLevel.COMPLIANCE) {
                Status status = session.getLocalization().getStatus(document(), columnItem, branch);
                if (status == null) {
                    return null;
                }
                return level == ComplianceLevel.PERCENT ? Math.round(status.getValue() * 100) : status.code();
            }
            return session.getLocalization().check(document(), columnItem, node);
        }

        TreeNode3 getRow(int row) {
            TreePath path = tree.getPathForRow(row);
            return path == null ? null : (TreeNode3) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        }

        TreeNode4 getItem(int column) {
            int index = column - FIXED;
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        ChartStyle getEntry(int column) {
            int index = column - FIXED - items.size();
            return index >= 0 && index < entries.size() ? entries.get(index) : null;
        }

        TreeNode4 getSelectedItem() {
            return selectedItem;
        }

        TreeNode4 getFocusItem() {
            return item;
        }

        /** The state the rows' popup looks at: active while a cell is being edited. */
        Model getRowState() {
            return this;
        }

        boolean isActive() {
            return table.isEditing();
        }

        void refresh() {
            TableView.this.refresh();
        }
    }

    /** The document whose states the view shows. */
    static Item3 documentOf(TableView view) {
        return view.document();
    }
}
