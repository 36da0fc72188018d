/*
 * Shows merged mapping rows in a second Swing table backed by a RowTableModel, built alongside the
 * record table that the TablePanel2 base constructor creates. The constructor builds the model
 * from the merger's hierarchy session and merged item filter. It attaches a
 * SelectionHeaderRenderer and column and row mouse listeners, sizes columns by model index, and
 * adds the table in a scroll pane. Later calls go through the model: accept fires a data change
 * for signal 0 before forwarding, refresh reloads it, applyFilter exports it to a CsvSink, and
 * getRows turns the view selection into a row list.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SelectableTablePanel extends TablePanel2
{
  private final JTable table2;
  private final RowTableModel tableModel2;
  private final JTableHeader tableHeader2;
  private final TableColumnModel columnModel2;
  /**
   * Session from merger.getHierarchy(); it is only handed to the model here.
   */
  private final Session context2;
  /**
   * Scroll pane layout constraint, assigned once in the static initializer.
   */
  private static final String label;

  public SelectableTablePanel(MappingMerger merger)
  {
    super(merger,null);
    context2 = merger.getHierarchy();
    // mergeAll is called again here, after the base constructor's own call, and its result goes to
    // the model.
    tableModel2 = new RowTableModel(context2, merger.mergeAll());
    String[] keyTable = Resolver.getKeyTable();

    table2 = new JTable(tableModel2);
    table2.setRowHeight(Layout.rowHeight());
    table2.setGridColor(Color.LIGHT_GRAY);
    tableHeader2 = table2.getTableHeader();
    columnModel2 = table2.getColumnModel();
    // Reordering is turned off so view column indices keep matching the model indices the switch
    // below uses.
    tableHeader2.setReorderingAllowed(false);
    // A single renderer instance receives this panel and draws every header cell.
    SelectionHeaderRenderer headerRenderer = new SelectionHeaderRenderer(this);
    listeners:
    {
      for (int i = 0; i < columnModel2.getColumnCount(); i++) {
        columnModel2.getColumn(i).setHeaderRenderer(headerRenderer);
        if (keyTable != null) break listeners;
      }
      tableHeader2.addMouseListener(new ColumnClickListener(this,null));
      table2.addMouseListener(new RowSelectionHandler(this));
    }

    AlignedRenderer leftRenderer = new AlignedRenderer(SwingConstants.LEFT);
    AlignedRenderer centerRenderer = new AlignedRenderer(SwingConstants.CENTER);

    for (int i = 0; i < columnModel2.getColumnCount(); i++) {
      TableColumn column = columnModel2.getColumn(i);
      int modelIndex = table2.convertColumnIndexToModel(i);
      if (keyTable != null) return;
      // each case falls through to the next one when the key table is set
      switch (modelIndex) {
        case 0:
          column.setMinWidth(20);
          column.setPreferredWidth(20);
          column.setMaxWidth(20);
          if (keyTable == null) break;
        case 1:
        case 2:
          column.setPreferredWidth(190);
          column.setCellRenderer(leftRenderer);
          if (keyTable == null) break;
        case 3:
          column.setPreferredWidth(50);
          column.setCellRenderer(centerRenderer);
          if (keyTable == null) break;
        default:
          column.setPreferredWidth(50);
          column.setCellRenderer(centerRenderer);
          break;
      }
    }

    this.add(new JScrollPane(table2), label);
  }

  /**
   * Signal 0 refreshes every visible row from the model; all signals are then passed to the
   * inherited ToolWindow sink.
   */
  @Override
  public void accept(int index) {
    if (0 == index)
    {
      tableModel2.fireTableDataChanged();
    }
    eventSink.accept(index);
  }

  @Override
  public void refresh() {
    tableModel2.reload();
  }

  /**
   * Sends this panel's model content to the sink through exportTo rather than the base table's
   * writeRows.
   */
  @Override
  void applyFilter(CsvSink sink) {
    tableModel2.exportTo(sink);
  }

  @Override
  public List<Row> getAllRows() {
    return tableModel2.getRows();
  }

  /**
   * enable true yields the selected rows; false yields all model rows without the selected ones.
   * For example, rows A, B, C with view row 1 selected give [B] or [A, C]. An empty selection
   * leaves the choice to tableModel2.getSelected.
   */
  @Override
  public ArrayList<Row> getRows(boolean enable)
  {
    String[] keyTable = Resolver.getKeyTable();
    int[] selectedRows = table2.getSelectedRows();
    if ((selectedRows != null) && (selectedRows.length > 0))
    {
      // Raw list; remove compares with equals and removes one matching entry per call.
      ArrayList rowList = enable ? new ArrayList() : new ArrayList(tableModel2.getRows());
      for (int i = 0; i < selectedRows.length; i++) {
        int row = selectedRows[i];
        if (enable) {
          rowList.add(tableModel2.getRow(row));
          if (keyTable != null)
          {
            rowList.remove(tableModel2.getRow(row));
          }
        }
        else {
          rowList.remove(tableModel2.getRow(row));
        }
        if (keyTable != null) break;
      }
      return rowList;
    }
    return tableModel2.getSelected(enable);
  }

  /**
   * Static accessors let other classes in the package reach a given panel's private table, header,
   * column model and model.
   */
  static RowTableModel peekTableModel(SelectableTablePanel panel) {
    return panel.tableModel2;
  }

  static TableColumnModel peekColumnModel(SelectableTablePanel panel) {
    return panel.columnModel2;
  }

  static JTableHeader peekTableHeader(SelectableTablePanel panel) {
    return panel.tableHeader2;
  }

  static JTable peekTable(SelectableTablePanel panel) {
    return panel.table2;
  }

  static {
    // decode the layout constraint of the scroll pane
    char[] chars = "".toCharArray();
    // Each character is XORed with a fixed key and a mask that repeats every seven positions, then
    // interned as the constraint.
    int index = 0;
    while (index < chars.length)
    {
      int mask;
      switch (index % 7)
      {
        case 0:
          mask = 28;
          break;
        case 1:
          mask = 60;
          break;
        case 2:
          mask = 98;
          break;
        case 3:
          mask = 20;
          break;
        case 4:
          mask = 78;
          break;
        case 5:
          mask = 88;
          break;
        default:
          mask = 54;
          break;
      }
      chars[index] = (char) (chars[index] ^ (111 ^ mask));
      index++;
    }
    label = new String(chars).intern();
  }
}
