package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/** The table of a document panel: one row per outline node, indented by depth. */
public class OutlineController extends RowHeightTable {
    private final OutlineModel outline;

    public OutlineController() {
        this(new OutlineModel());
    }

    private OutlineController(OutlineModel outline) {
        super(outline);
        this.outline = outline;
        setTableHeader(null);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public void setNodes(List<OutlineNode> nodes) {
        outline.nodes = new ArrayList<>(nodes);
        outline.fireTableDataChanged();
    }

    public List<OutlineNode> getNodes() {
        return outline.nodes;
    }

    /** The row showing the node, or -1. */
    public int rowOf(TreeNode3 node) {
        for (int i = 0; i < outline.nodes.size(); i++) {
            if (outline.nodes.get(i).getNode() == node)
                return i;
        }
        return -1;
    }

    /** Selects the row of the node (added to the selection when extend) and scrolls to it. */
    public void selectNode(TreeNode3 node, boolean extend) {
        int row = rowOf(node);
        if (row < 0)
            return;
        if (extend)
            addRowSelectionInterval(row, row);
        else
            setRowSelectionInterval(row, row);
        scrollRectToVisible(getCellRect(row, 0, true));
    }

    public NodeSelection getSelection() {
        List<OutlineNode> picked = new ArrayList<>();
        for (int row : getSelectedRows())
            picked.add(outline.nodes.get(convertRowIndexToModel(row)));
        return new NodeSelection(picked);
    }

    private static class OutlineModel extends AbstractTableModel {
        private List<OutlineNode> nodes = new ArrayList<>();

        @Override
        public int getRowCount() {
            return nodes.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int row, int column) {
            return nodes.get(row);
        }
    }
}
