package app.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;

/**
 * An outline panel of a window: the nodes that a visibility filter lets through, unfolded to the chosen
 * level, with the window's candidate rows of one item; its edits are the window's undoable steps.
 * {@link DocumentPanel} shows those nodes; {@link EditorPane} takes its rows from its topic's element tree.
 * The two also differ in how they keep the selection on a rebuild.
 */
public abstract class OutlinePanel extends AbstractPanel {
    private final MainFrame owner;
    private final Item3 item;
    private final ToolState toolState;
    final VisibilityFilter filter;
    final OutlineController controller = new OutlineController();
    private final Font baseFont = controller.getFont();
    int level;
    DepthFilter shown;
    private boolean readOnly;

    OutlinePanel(MainFrame owner, Item3 item, int level, VisibilityFilter filter, ToolState toolState) {
        super(new BorderLayout());
        this.owner = owner;
        this.item = item;
        this.level = level;
        this.filter = filter;
        this.toolState = toolState;
        this.readOnly = toolState.session.isReadOnly();
        add(new JScrollPane(controller), BorderLayout.CENTER);
    }

    /** Outline rows of the visible nodes, depth first; a level above 0 limits the depth shown. */
    List<OutlineNode> collectNodes() {
        List<OutlineNode> rows = new ArrayList<>();
        Set<Node3> seen = new HashSet<>();
        for (Node3 root : filter.getSource().getNodesFor(filter.getTree()))
            addNode(rows, seen, root, 0);
        return rows;
    }

    private void addNode(List<OutlineNode> rows, Set<Node3> seen, Node3 node, int depth) {
        if (!seen.add(node) || !filter.isVisible(node) || !addRow(rows, node, depth))
            return;
        for (Node3 child : node.getChildren())
            addNode(rows, seen, child, depth + 1);
    }

    /** Adds the node's row unless the shown group leaves it out; true when its children are within the level. */
    boolean addRow(List<OutlineNode> rows, TreeNode3 node, int depth) {
        if (shown == null || shown.accepts(node))
            rows.add(new OutlineNode(node, depth));
        return level <= 0 || depth + 1 < level;
    }

    /** The panel's edits are the window's undoable steps. */
    @Override
    boolean hasChanges() {
        return !readOnly && owner.history.canUndo();
    }

    @Override
    void setHandler(Node3 h) {
        controller.selectNode(h, false);
    }

    @Override
    void setLevel(int level) {
        this.level = level;
        rebuild();
    }

    /** Zoom: the outline's font size is the base size plus the offset. */
    @Override
    void setOffset(int offset) {
        Font font = baseFont.deriveFont(Math.max(1f, baseFont.getSize2D() + offset));
        controller.setFont(font);
        controller.applyRowHeight(controller.getFontMetrics(font).getHeight());
        controller.revalidate();
    }

    @Override
    void applyState(Status s, boolean level) {
        if (level)
            setLevel(s.code());
    }

    @Override
    void refresh() {
        filter.run();
        rebuild();
    }

    @Override
    void reset() {
        level = 0;
        shown = null;
        controller.clearSelection();
        refresh();
    }

    @Override
    void setActive(boolean active) {
        controller.setEnabled(active);
    }

    @Override
    void commit() {
        if (controller.isEditing())
            controller.getCellEditor().stopCellEditing();
    }

    @Override
    void setGraphicsConfig(GraphicsConfiguration gc) {
        revalidate();
        repaint();
    }

    @Override
    void applyGraphicsConfig(GraphicsConfiguration gc) {
        setGraphicsConfig(gc);
    }

    @Override
    void close() {
        stop();
    }

    @Override
    void open() {
        setActive(true);
        refresh();
    }

    @Override
    TreeNode4 getSettings() {
        return TreeNode4.ROOT;
    }

    @Override
    TreeNode4 getDefaults() {
        return TreeNode4.ROOT;
    }

    @Override
    void start() {
        setActive(true);
    }

    @Override
    void stop() {
        commit();
        setActive(false);
    }

    @Override
    void pause() {
        commit();
    }

    @Override
    void load() {
        refresh();
    }

    /** Selects the nodes named on the lines read (as {@link #writeTo} writes them). */
    @Override
    void loadFrom(Reader is) {
        BufferedReader reader = new BufferedReader(is);
        controller.clearSelection();
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String name = line.trim();
                for (OutlineNode node : controller.getNodes())
                    if (name.equals(TreeNode3.getLabel(node.getNode())))
                        controller.selectNode(node.getNode(), true);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the outline, one indented node a line: all rows when full, else the selected ones. */
    @Override
    void writeTo(PrintWriter ps, boolean full) {
        for (OutlineNode node : full ? controller.getNodes() : controller.getSelection().getNodes())
            ps.println(node);
        ps.flush();
    }

    @Override
    Content getContent() {
        return null;
    }

    @Override
    void setSelection(DepthFilter ds) {
        shown = ds;
        rebuild();
    }

    @Override
    void applySelection(DepthFilter ds) {
        controller.clearSelection();
        for (OutlineNode node : controller.getNodes())
            if (ds != null && ds.accepts(node.getNode()))
                controller.selectNode(node.getNode(), true);
    }

    @Override
    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    Evaluator getModel() {
        return null;
    }

    @Override
    OutlineController getController() {
        return controller;
    }

    @Override
    VisibilityFilter getPreferences() {
        return filter;
    }

    /** The window's candidate rows that belong to this panel's item. */
    @Override
    public List<Row> getItems() {
        List<Row> rows = new ArrayList<>();
        if (toolState.candidates == null)
            return rows;
        for (Row row : toolState.candidates) {
            Account node = row.getNode();
            if (node != null && node.getScope() == item)
                rows.add(row);
        }
        return rows;
    }

    @Override
    void save() {
        commit();
    }

    @Override
    void undo() {
        if (!readOnly)
            owner.history.undo();
        refresh();
    }

    @Override
    void redo() {
        if (!readOnly)
            owner.history.redo();
        refresh();
    }

    @Override
    void selectAll() {
        controller.selectAll();
    }

    @Override
    public void dismiss() {
        controller.clearSelection();
    }

    @Override
    public void setBusy(boolean isBusy) {
        setCursor(Cursor.getPredefinedCursor(isBusy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        controller.setEnabled(!isBusy);
    }
}
