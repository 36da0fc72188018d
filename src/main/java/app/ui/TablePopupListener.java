/*
 * Handles mouse presses on a table view: each press records the row, the model column and the
 * row's node, branch and entry, then dispatches by column to selection toggling, a button handler,
 * a comment dialog or a status context menu. A full and a compact popup menu are built in the
 * constructor, and a per-row menu on the first right click in the button column. Menu items get
 * this listener and call back through applyStatus, applyToggle, openReview and rowOf, which read
 * the fields set by the last mousePressed, so they rely on a press having happened. anchorRow
 * persists across presses for Shift range selection.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class TablePopupListener extends MouseAdapter 
{
    /**
     * Last press; handlers and menu callbacks read its modifiers, button and position.
     */
    private MouseEvent pressEvent;
    /**
     * row is the view row of the last press and column its model index; anchorRow is the row of
     * the last plain toggle, -1 until one happens.
     */
    private int row, column, anchorRow = -1;
    private JPopupMenu rowMenu;
    private final JPopupMenu fullMenu = new JPopupMenu(), 
        compactMenu = new JPopupMenu();
    /**
     * editItem is created with rowMenu; enableItem and disableItem exist only when the workspace
     * mode value is 1 and stay null otherwise, which skips their enabling code.
     */
    private ReviewItem editItem;
    private TreeNode3 rowNode;
    private Node3 parentNode;
    private Container2 entry;
    private ToggleItem enableItem, disableItem;
    final TableView table;
    /**
     * Text of the middle label item in fullMenu, set once by the static block.
     */
    private static final String itemLabel;

    // the label is stored encoded and decoded once at class load
    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 7) 
            {
                case 0: key = 27; break;
                case 1: key = 58; break;
                case 2: key = 35; break;
                case 3: key = 79; break;
                case 4: key = 96; break;
                case 5: key = 113; break;
                default: key = 122; break;
            }
            chars[i] = (char) (chars[i] ^ (39 ^ key));
            i++;
        }
        itemLabel = new String(chars).intern();
    }
    
    /**
     * Both menus get seven status items and, in mode 1, a toggle item; fullMenu adds show-all,
     * hide-all and three label items. A Swing component has one parent at a time, so each menu
     * gets its own item instances.
     */
    TablePopupListener(TableView tableIn) 
    {
        table = tableIn;
        fullMenu.add(new StatusMenuItem(this, Status.L0));
        fullMenu.add(new StatusMenuItem(this, Status.L1));
        fullMenu.add(new StatusMenuItem(this, Status.L2));
        fullMenu.add(new StatusMenuItem(this, Status.L3));
        fullMenu.add(new StatusMenuItem(this, Status.L4));
        fullMenu.add(new StatusMenuItem(this, Status.L5));
        fullMenu.add(new StatusMenuItem(this, Status.NA));
        fullMenu.add(new JSeparator());
        fullMenu.add(new ShowAllItem(this));
        fullMenu.add(new HideAllItem(this));
        fullMenu.add(new JSeparator());
        fullMenu.add(new LabelMenuItem(this, ""));
        fullMenu.add(new LabelMenuItem(this, itemLabel));
        fullMenu.add(new LabelMenuItem(this, ""));
        fullMenu.add(new JSeparator());
        if (TableView.getWorkspace(tableIn).getMode().getValue() == 1) 
        {
            fullMenu.add(enableItem = new ToggleItem(this));
        }
        compactMenu.add(new StatusMenuItem(this, Status.L0));
        compactMenu.add(new StatusMenuItem(this, Status.L1));
        compactMenu.add(new StatusMenuItem(this, Status.L2));
        compactMenu.add(new StatusMenuItem(this, Status.L3));
        compactMenu.add(new StatusMenuItem(this, Status.L4));
        compactMenu.add(new StatusMenuItem(this, Status.L5));
        compactMenu.add(new StatusMenuItem(this, Status.NA));
        compactMenu.add(new JSeparator());
        compactMenu.add(new JSeparator());
        compactMenu.add(new LabelMenuItem(this, ""));
        compactMenu.add(new JSeparator());
        if (TableView.getWorkspace(tableIn).getMode().getValue() == 1) 
        {
            compactMenu.add(disableItem = new ToggleItem(this));
        }
    }
    
    @Override
    public void mousePressed(MouseEvent pressIn) 
    {
        // When rowAtPoint returns -1 the press lands outside any row; row becomes -1 and returns
        // early, so rowNode, parentNode and entry keep the previous press's values.
        pressEvent = pressIn;
        Point point = pressIn.getPoint();
        row = TableView.getJTable(table).rowAtPoint(point);
        if (row < 0) 
        {
            return;
        }
        // The display column is converted to a model index so the comparisons below hold after
        // columns are reordered; changeSelection still takes the display index.
        int displayColumn = TableView.getJTable(table).columnAtPoint
            (point);
        column = TableView.getJTable(table).convertColumnIndexToModel
            (displayColumn);
        TableView.getJTable(table).changeSelection(row, displayColumn, 
            false, false);
        // Cleared on each press so a row that is not a TreeNode3 leaves them null, which later
        // picks the menu and disables actions.
        rowNode = null;
        parentNode = null;
        entry = null;
        Object rowData = TableView.getModel(table).getRow
            (row);
        if (rowData instanceof TreeNode3) 
        {
            rowNode =
                    (TreeNode3)rowData;
            parentNode =
                    rowNode.getBranch();
            entry =
                    rowNode.getAttribute();
        }
        // Each column check returns, so any other column falls through to the context menu.
        if (column == TableView.getModel
            (table).toggleColumn) 
        {
            toggleRows();
            return;
        }
        if (column == TableView.getModel
            (table).buttonColumn) 
        {
            handleButtonClick();
            return;
        }
        if (column == TableView.getModel
            (table).commentColumn) 
        {
            openCommentDialog();
            return;
        }
        showContextMenu();
    }
    
    /**
     * With Shift held, every row between the anchor and the pressed row takes the selected state
     * of the anchor's attribute, and the anchor stays put so repeated Shift presses extend from
     * the same row. Otherwise the pressed row's attribute flips and that row becomes the anchor.
     * Rows are matched by exact class, so subclasses of Container2 or DecoratedNode are ignored.
     */
    private void toggleRows() 
    {
        if ((pressEvent.getModifiersEx() &
            InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) 
        {
            Object found = TableView.getModel
                (table).getRow(anchorRow);
            if (found.getClass() == Container2.class) 
            {
                selectRange((Container2)found);
            }
            else if (found.getClass() == DecoratedNode.class) 
            {
                toggleNode((DecoratedNode)found);
            }
            else
            {
                return;
            }
            TableView.getModel
                (table).fireTableDataChanged();
            return;
        }
        Object entry =
                TableView.getModel
                (table).getRow(row);
        if (entry.getClass() == Container2.class) 
        {
            toggleEntry((Container2)entry);
        }
        if (entry.getClass() == DecoratedNode.class) 
        {
            toggleNodeEntry((DecoratedNode)entry);
        }
        TableView.getModel
            (table).fireTableDataChanged();
    }
    
    private void toggleNode(DecoratedNode nodeIn) 
    {
        Container2 attribute = nodeIn.getTarget();
        selectRange(attribute);
    }
    
    /**
     * The anchor row is excluded and the pressed row included: anchorRow 2 and row 5 apply to rows
     * 5, 4 and 3, while row 0 applies to 0 and 1. Equal rows change nothing.
     */
    private void selectRange(Container2 attribute) 
    {
        boolean added = TableView.getSelection
            (table).contains(attribute);
        if (row < anchorRow) 
        {
            for (int i = row; i < anchorRow; i++) 
            {
                applyToRow(added, TableView.getModel
                    (table).getRow(i));
            }
        }
        if (anchorRow < row) 
        {
            for (int i = row; i > anchorRow; i--) 
            {
                applyToRow(added, TableView.getModel
                    (table).getRow(i));
            }
        }
    }
    
    private void toggleNodeEntry(DecoratedNode nodeIn) 
    {
        Container2 attribute = nodeIn.getTarget();
        toggleEntry(attribute);
    }
    
    /**
     * Flips membership and records this row as the anchor for the next Shift press.
     */
    private void toggleEntry(Container2 attribute) 
    {
        if (TableView.getSelection
            (table).contains(attribute)) 
        {
            TableView.getSelection
                (table).remove(attribute);
        } else {
            TableView.getSelection
                (table).add(attribute);
        }
        anchorRow = row;
    }
    
    /**
     * Sets rather than flips, so every row in a range ends in the anchor's state; rows of other
     * classes are left alone.
     */
    private void applyToRow(boolean added, Object rowIn) 
    {
        if (rowIn.getClass() == Container2.class) 
        {
            Container2 attribute =
                    (Container2)rowIn;
            if (added) 
            {
                TableView.getSelection
                    (table).add(attribute);
            } else {
                TableView.getSelection
                    (table).remove(attribute);
            }
        }
        if (rowIn.getClass() == DecoratedNode.class) 
        {
            Container2 attribute = ((DecoratedNode)rowIn).getTarget();
            if (added) 
            {
                TableView.getSelection
                    (table).add(attribute);
            } else {
                TableView.getSelection
                    (table).remove(attribute);
            }
        }
    }
    
    /**
     * Button 1 passes the press to the selection handler and repaints only when it reports a
     * change. Button 3 on a TreeNode3 row selects the row and shows the row menu, built once and
     * reused. The review item is enabled only for NamedLink rows or rows with a branch.
     */
    private void handleButtonClick() 
    {
        if (pressEvent.getButton() == 1) 
        {
            if (TableView.getSelectionHandler
                (table).handlePress(pressEvent, TableView.getJTable
                (table), row)) 
            {
                TableView.getModel
                    (table).fireTableDataChanged();
            }
        }
        if (pressEvent.getButton() == 3) 
        {
            if (rowNode == null) 
            {
                return;
            }
            TableView.getSelectionHandler
                (table).select(TableView.getJTable
                (table), row);
            if (rowMenu == null) 
            {
                rowMenu = new JPopupMenu();
                rowMenu.add(new ShowDetailsAction(this));
                rowMenu.add(new HideDetailsAction(this));
                rowMenu.add(new CopyAction(this));
                rowMenu.add(new PasteAction(this));
                rowMenu.add(new DeleteAction(this));
                rowMenu.add(new CollapseParentAction(TableView.getSelectionHandler
                    (table), TableView.getJTable(table)));
                rowMenu.add(new CollapseSelectedAction(TableView.getSelectionHandler
                    (table), TableView.getJTable(table)));
                rowMenu.add(editItem = new ReviewItem(this));
            }
            editItem.setEnabled(false);
            if (isGroupRow()) 
            {
                editItem.setEnabled(true);
            }
            if (hasParent()) 
            {
                editItem.setEnabled(true);
            }
            rowMenu.show(TableView.getJTable
                (table), pressEvent.getX(), pressEvent.getY());
        }
    }
    
    private boolean isGroupRow() {
        return rowNode instanceof NamedLink;
    }
    
    private boolean hasParent() {
        return rowNode != null && rowNode.getBranch() != null;
    }
    
    /**
     * Opens the detail dialog for the row node in DetailPanel2.secondMode, editable unless the
     * table is read-only; the callback refreshes the model only when the dialog reports true.
     */
    private void openCommentDialog() {
        if (rowNode == null) 
        {
            return;
        }
        TableView.getWorkspace(table).getTimer().openDialog(TableView.getWorkspace(table), 
            rowNode, DetailPanel2.secondMode, null, TableView.getState
            (table), !TableView.isReadOnly
            (table), resultIn -> {
                if (resultIn) 
                {
                    TableView.getModel(table).refresh();
                }
            }, table.getGraphicsConfiguration());
    }
    
    /**
     * Returns for read-only tables, hidden rows and non-editable states, and acts only on button
     * 3. While the model's row state is active, the new temporary menu has no items, so nothing is
     * shown. Otherwise the toggle items are enabled by access to the entry or branch, then
     * fullMenu shows for rows with an entry, compactMenu for branch-only rows and fullMenu for
     * anything else.
     */
    private void showContextMenu() {
        if (TableView.isReadOnly
            (table)) 
        {
            return;
        }
        if (TreeNode3.isHiddenRow
            (rowNode)) 
        {
            return;
        }
        if (!TableView.getState
            (table).isEditable()) 
        {
            return;
        }
        if (pressEvent.getButton() == 3) 
        {
            if (TableView.getModel
                (table).getRowState().isActive()) 
            {
                JPopupMenu tempMenu = new JPopupMenu();
                if (tempMenu.getComponentCount() > 0) 
                {
                    tempMenu.show(TableView.getJTable
                        (table), pressEvent.getX(), pressEvent.getY());
                }
                return;
            }
            if (enableItem != null) 
            {
                enableItem.setEnabled(false);
                if (TreeNode3.canAccess
                    (entry, TableView.getWorkspace(table))) 
                {
                    enableItem.setEnabled(true);
                }
            }
            if (disableItem != null) 
            {
                disableItem.setEnabled(false);
                if (TreeNode3.canAccess
                    (parentNode, TableView.getWorkspace(table))) 
                {
                    disableItem.setEnabled(true);
                }
            }
            if (entry != null) 
            {
                fullMenu.show(TableView.getJTable
                    (table), pressEvent.getX(), pressEvent.getY());
                return;
            }
            if (parentNode != null) 
            {
                compactMenu.show(TableView.getJTable
                    (table), pressEvent.getX(), pressEvent.getY());
                return;
            }
            fullMenu.show(TableView.getJTable
                (table), pressEvent.getX(), pressEvent.getY());
        }
    }
    
    private void applyAction(Item3 name, TreeNode4 status, Node3 localeIn) 
    {
        ExecutionFlags statusData = TableView.getWorkspace
            (table).getLocalization();
        statusData.applyItem(name, status, localeIn);
    }
    
    /**
     * Applies the status to rowIn and then to each parent while TreeNode3.hasVisibleItems holds
     * for it. When Element.getMarker returns null only rowIn is applied.
     */
    private void propagateAction(Item3 name, TreeNode4 status, Element rowIn) 
    {
        ExecutionFlags statusData = TableView.getWorkspace
            (table).getLocalization();
        Element childData = rowIn;
        String marker = Element.getMarker();
        while (TreeNode3.hasVisibleItems(childData, name)) 
        {
            statusData.applyItem(name, status, childData);
            childData = childData.getParent();
            if (marker == null) 
            {
                break;
            }
        }
    }

    /** Sets the status of the pressed row's entry (or branch) for the shown document and state. */
    static void applyStatus(TablePopupListener listener, Status status)
    {
        TableView table = listener.table;
        Item3 document = TableView.documentOf(table);
        TreeNode4 state = TableView.getState(table);
        ExecutionFlags flags = TableView.getWorkspace(table).getLocalization();
        // An entry takes precedence: it writes to the value map under document, state and entry, a
        // branch-only row writes to the key map, and with neither only the refresh runs.
        if (listener.entry != null)
        {
            flags.getValueMap().put(new CellKey(document, state, listener.entry), status);
        }
        else if (listener.parentNode != null)
        {
            flags.getKeyMap().put(new Binding(document, state, listener.parentNode), status);
        }
        TableView.getModel(table).refresh();
    }

    /** Applies the pressed row's entry (with its parents) or branch to the shown document and state. */
    static void applyToggle(TablePopupListener listener)
    {
        Item3 document = TableView.documentOf(listener.table);
        TreeNode4 state = TableView.getState(listener.table);
        // An entry is applied with its parents, a branch alone; the refresh runs in every case.
        if (listener.entry != null)
        {
            listener.propagateAction(document, state, listener.entry);
        }
        else if (listener.parentNode != null)
        {
            listener.applyAction(document, state, listener.parentNode);
        }
        TableView.getModel(listener.table).refresh();
    }

    /**
     * Entry point for menu items; does nothing when the last press was not on a TreeNode3 row.
     */
    static void openReview(TablePopupListener listener)
    {
        listener.openCommentDialog();
    }

    /**
     * Row of the last press, or -1 when it hit no row.
     */
    static int rowOf(TablePopupListener listener)
    {
        return listener.row;
    }
}
