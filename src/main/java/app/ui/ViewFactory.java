package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Factory that builds the {@link RowSelectTree trees} showing the linked nodes of a session.
 */

public class ViewFactory {

    /**
     * The weight links tree.
     */
    private RowSelectTree rootTree;

    /**
     * The column breakdown trees. Lazily initialized.
     */
    private RowSelectTree[] treesByColumn;

    /**
     * The current context information.
     */
    private final Session context;

    private final Set<DefaultMutableTreeNode> expandedNodes = new HashSet<>();

    private final Set<DefaultMutableTreeNode> collapsedNodes = new HashSet<>();

    /**
     * The tree level of detail.
     */
    private final int depth;

    /**
     * The nodes shown in the trees.
     */
    private final HistoryModel dataSet;

    /**
     * Looks up the values of a node for an action.
     */
    private final ProfileStore valueLookup;

    /**
     * The main table owner, if any.
     */
    private final ViewController owner;

    /**
     * The title of the view.
     */
    private final String title;

    /**
     * The table models linked to this factory.
     */
    private final List<AbstractTableModel> tableModels = new ArrayList<>();

    public ViewFactory(String title, Session context, int depth, ViewController owner) {
        this.title = title;
        this.context = context;
        this.depth = depth;
        this.owner = owner;
        this.dataSet = context.getPlayer();
        this.valueLookup = context.getSettings();
    }

    /**
     * @return The current context information.
     */

    public Session getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return The tree level of detail.
     */

    int getDepth() {
        return depth;
    }

    Set<DefaultMutableTreeNode> getExpandedNodes() {
        return expandedNodes;
    }

    Set<DefaultMutableTreeNode> getCollapsedNodes() {
        return collapsedNodes;
    }

    MainWindow2 getOwnerTable() {
        return owner != null ? owner.getPrimaryView() : null;
    }

    MainFrame4 getOwnerView() {
        return owner != null ? owner.getSecondaryView() : null;
    }

    public void addTableModel(AbstractTableModel m) {
        tableModels.add(m);
    }

    public void fireTableModels() {
        for (AbstractTableModel m : tableModels) {
            m.fireTableDataChanged();
        }
    }

    /**
     * Notifies the view owner of a row changing (clicked in one view.)
     *
     * @param row The row index.
     */

    public void selectRow(int row) {
        if (owner != null) {
            owner.notifyChanged(row);
        }
    }

    /**
     * @return The weight links tree.
     */

    public RowSelectTree getRootTree() {
        if (rootTree == null) {
            if (context.getMode().isColumnMode()) {
                rootTree = this.buildColumnTree((Track) null);
            } else {
                rootTree = this.buildTree();
            }
        }

        return rootTree;
    }

    /**
     * @return The column breakdown tree for a given column. Uses the root tree when not in column mode.
     */

    public RowSelectTree getTreeFor(Track track) {
        if (!context.getMode().isColumnMode()) {
            return getRootTree();
        }

        if (treesByColumn == null) {
            treesByColumn = new RowSelectTree[OptionRegistry.size()];
        }

        if (treesByColumn[track.getIndex()] == null) {
            treesByColumn[track.getIndex()] = buildColumnTree(track);
        }

        return treesByColumn[track.getIndex()];
    }

    /**
     * Builds the actual tree and renderers for it.
     *
     * @return The new tree.
     */

    private RowSelectTree buildTree() {
        // Add only nodes which have linked info.
        List<Account> linkedNodes = new ArrayList<>();
        for (Account node : dataSet.getNodes()) {
            if (node.hasLinkedFlags()) {
                linkedNodes.add(node);
            }
        }

        DefaultMutableTreeNode root = this.buildNodes(linkedNodes);
        RowSelectTree tree = new RowSelectTree(root);
        tree.setRowHeight(Layout.getRowHeight());

        return tree;
    }

    /**
     * Build all the nodes for the tree.
     *
     * @param linkedNodes The nodes with links.
     * @return The new root node.
     */

    private DefaultMutableTreeNode buildNodes(List<Account> linkedNodes) {
        // Add nodes.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(this.context);

        for (Account topNode : linkedNodes) {
            root.add(this.buildRowNode(topNode));
        }

        return root;
    }

    /**
     * Build the actual row nodes for the tree.
     *
     * @param parentNode The top node.
     * @return The new top-level row node.
     */

    private DefaultMutableTreeNode buildRowNode(Account parentNode) {
        DefaultMutableTreeNode rowNode = new DefaultMutableTreeNode(parentNode);

        DefaultMutableTreeNode valueNode = this.buildValueNode(parentNode);
        if (valueNode != null) {
            rowNode.add(valueNode);
        }

        for (Account childNode : dataSet.getNodes()) {
            if (childNode.isCollapsed() || childNode.isHidden() || childNode.hasChildren()) {
                continue;
            }

            Link weightInfo = parentNode.getWeightInfo(childNode);
            if (weightInfo == null) {
                continue;
            }

            DefaultMutableTreeNode childRowNode = this.buildPairNode(weightInfo);
            if (childRowNode != null) {
                rowNode.add(childRowNode);
            }
        }

        return rowNode;
    }

    /**
     * Build the actual value node for the tree, if any.
     *
     * @param parentNode The top-level row node.
     * @return The new values node, or <code>null</code> if none.
     */

    private DefaultMutableTreeNode buildValueNode(Account parentNode) {
        // The node is linked to itself.
        DefaultMutableTreeNode valueNode = null;

        for (Key action : context.getActions()) {
            // Any value?
            CellValues values = valueLookup.find(parentNode, action);
            if (values != null) {
                if (valueNode == null) {
                    valueNode = new DefaultMutableTreeNode(new Link(parentNode, parentNode, (Key) null));
                }

                valueNode.add(new DefaultMutableTreeNode(values));
            }
        }

        if (Edition.isBasic()) {
            List<ItemSlot> mappings = context.getCodec().getMappings(parentNode);
            if (!mappings.isEmpty()) {
                if (valueNode == null) {
                    valueNode = new DefaultMutableTreeNode(new Link(parentNode, parentNode, (Key) null));
                }
                for (ItemSlot mapping : mappings) {
                    valueNode.add(new DefaultMutableTreeNode(mapping));
                }
            }
        }
        return valueNode;
    }

    /**
     * Build the node of a pair of linked nodes, if any.
     *
     * @param link The link between the two nodes.
     * @return The new pair node, or <code>null</code> if none.
     */

    private DefaultMutableTreeNode buildPairNode(Link link) {
        Account from = link.getLeft();
        Account to = link.getRight();

        Amount[] weights = new Amount[OptionRegistry.size()];
        for (Track col : OptionRegistry.getOptions()) {
            Amount w;
            if (this.context.getMode().isDetailed()) {
                w = from.getRule(col).getPrice();
            } else {
                w = from.getRule(col).getPrice();
            }

            weights[col.getIndex()] = w;
        }

        DefaultMutableTreeNode pairNode = null;
        for (Key action : context.getActions()) {
            CellValues values = valueLookup.find(to, action);
            if (values == null) {
                continue;
            }

            boolean hasInfo = false;
            for (Track col : OptionRegistry.getOptions()) {
                Amount weight = weights[col.getIndex()];
                if (weight == null || weight.getValue() == 0.0) {
                    // No weight for this column.
                    continue;
                }

                for (Track cell : OptionRegistry.getOptions()) {
                    float diff = link.getWeights().rateFor(cell, col);
                    if (diff == 0.0F) {
                        continue;
                    }

                    hasInfo |= (!CellValues.isEmpty(values.getValue(cell)));
                }
            }

            if (hasInfo) {
                if (pairNode == null) {
                    pairNode = new DefaultMutableTreeNode(link);
                }

                pairNode.add(new DefaultMutableTreeNode(new KeyedLink(from, to, action)));
            }
        }

        if (Edition.isPaidEdition()) {
            List<ItemSlot> mappings = this.context.getCodec().getMappings(to);
            if (!mappings.isEmpty()) {
                if (pairNode == null) {
                    pairNode = new DefaultMutableTreeNode(link);
                }
                for (ItemSlot mapping : mappings) {
                    pairNode.add(new DefaultMutableTreeNode(new Binding2(from, to, mapping.getBinding())));
                }
            }
        }
        return pairNode;
    }

    /**
     * Builds the tree and renderer for a given column.
     *
     * @param col The column
     * @return The new tree
     */

    private RowSelectTree buildColumnTree(Track col) {
        // Add nodes.
        HistoryModel meta = context.getPlayer();
        LazyChildNode root = new LazyChildNode(meta, col);

        RowSelectTree tree = new RowSelectTree(root);
        tree.setCellRenderer(new NodeRenderer2(context));
        tree.setRowHeight(Layout.getRowHeight());

        return tree;
    }

    /**
     * Helper to write a cell to a HTML writer. Takes care of nulls, bonuses and others.
     *
     * @param writer The writer
     * @param value  The value
     */

    public static void renderCell(HtmlWriter writer, Object value) {
        if (value == null || value.toString().isEmpty()) {
            writer.writeRight(writer.textFor(1));
            return;
        }

        if (value instanceof Bonus) {
            Bonus bonus = (Bonus) value;
            writer.writeColored(bonus.toString(), bonus.getColor(), bonus.getTextColor());
            return;
        }

        if (value instanceof Amount) {
            Amount weight = (Amount) value;
            writer.writeColored(weight.toString(), ColorScale.colorFor(weight), Color.BLACK);
            return;
        }

        writer.writeRight(value.toString());
    }
}
