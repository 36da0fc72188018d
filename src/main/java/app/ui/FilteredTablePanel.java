/*
 * Shows merged mapping results in a second Swing table backed by a ResultTableModel, built
 * alongside the record table that the TablePanel2 base constructor creates. The constructor builds
 * the model from the merger's hierarchy session and merged item filter. It then attaches a shared
 * header renderer and header and row mouse handlers, sizes each column by its model index, and
 * adds the table in a scroll pane. Later calls go through the model: accept fires a full data
 * change for signal 0, refresh resets it, applyFilter writes it to a CsvSink, and getRows turns
 * the view selection into a row list.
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

public class FilteredTablePanel extends TablePanel2
{
  private final JTable table3;
  private final ResultTableModel tableModel3;
  private final JTableHeader tableHeader3;
  private final TableColumnModel columnModel3;
  /**
   * Session from merger.getHierarchy(); the column loop asks it whether single mode is on.
   */
  private final Session context3;
  /**
   * Layout constraint for the scroll pane, assigned once in the static initializer.
   */
  private static final String label;

  public FilteredTablePanel(MappingMerger merger)
  {
    // the key table is read before the base panel is built
    this(Resolver.getKeyTable(), merger);
  }

  /**
   * Takes the key table as a parameter so one value steers both loops below; the base is built
   * with a null tree node.
   */
  private FilteredTablePanel(String[] keyTable, MappingMerger merger)
  {
    super(merger,null);
    context3 = merger.getHierarchy();
    // Calls merger.mergeAll() again, after the base constructor's own call, and hands its result
    // to the model.
    tableModel3 = new ResultTableModel(context3, merger.mergeAll());
    table3 = new JTable(tableModel3);
    table3.setRowHeight(Layout.rowHeight());
    table3.setGridColor(Color.LIGHT_GRAY);
    tableHeader3 = table3.getTableHeader();
    // With reordering off, view column i stays at model column i, which the width switch below
    // relies on.
    tableHeader3.setReorderingAllowed(false);
    columnModel3 = table3.getColumnModel();

    // One renderer instance receives this panel and serves every header cell.
    ExposureRowRenderer headerRenderer = new ExposureRowRenderer(this);
    listeners:
    {
      for (int i = 0; i < columnModel3.getColumnCount(); i++) {
        columnModel3.getColumn(i).setHeaderRenderer(headerRenderer);
        if (keyTable != null) break listeners;
      }
      tableHeader3.addMouseListener(new HeaderClickHandler(this,null));
      table3.addMouseListener(new RowSelectionHandler2(this,null));
    }

    AlignedRenderer leftRenderer = new AlignedRenderer(SwingConstants.LEFT);
    AlignedRenderer centerRenderer = new AlignedRenderer(SwingConstants.CENTER);
    for (int i = 0; i < columnModel3.getColumnCount(); i++) {
      TableColumn column = columnModel3.getColumn(i);
      int modelIndex = table3.convertColumnIndexToModel(i);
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
          // In single mode, columns from index 4 up draw through EmptyCellRenderer instead of the
          // centred renderer.
          if (context3.isSingleMode()) {
            column.setCellRenderer(new EmptyCellRenderer());
            if (keyTable != null) {
              column.setCellRenderer(centerRenderer);
            }
          } else {
            column.setCellRenderer(centerRenderer);
          }
          break;
      }
    }

    add(new JScrollPane(table3), label);
  }

  /**
   * Signal 0 makes the table repaint all rows from the model; every signal, 0 included, is then
   * passed on to the ToolWindow sink inherited from the base.
   */
  @Override
  public void accept(int signal) {
    if (0 == signal)
    {
      tableModel3.fireTableDataChanged();
    }
    this.eventSink.accept(signal);
  }

  @Override
  public void refresh() {
    tableModel3.reset();
  }

  /**
   * Writes this panel's model rows, not the base table's rows, to the given CsvSink.
   */
  @Override
  void applyFilter(CsvSink writer) {
    tableModel3.writeTo(writer);
  }

  @Override
  public List<Row> getAllRows() {
    return tableModel3.getRows();
  }

  /**
   * With findFile true the result is the selected rows; with false it is all model rows minus the
   * selected ones. View indices go straight to getRow because no row sorter is installed. Example:
   * model rows A, B, C with view rows 0 and 2 selected gives [A, C] for true and [B] for false.
   * With no selection, the model's own getSelectedRows decides.
   */
  @Override
  public ArrayList<Row> getRows(boolean findFile)
  {
    String[] keyTable = Resolver.getKeyTable();
    int[] selectedRows = table3.getSelectedRows();
    if ((selectedRows != null) && (selectedRows.length > 0))
    {
      // remove relies on Row.equals and drops only the first equal entry.
      ArrayList rowList = findFile ? new ArrayList() : new ArrayList(tableModel3.getRows());
      for (int i = 0; i < selectedRows.length; i++) {
        int row = selectedRows[i];
        if (findFile) {
          rowList.add(tableModel3.getRow(row));
          if (keyTable != null)
          {
            rowList.remove(tableModel3.getRow(row));
          }
        }
        else {
          rowList.remove(tableModel3.getRow(row));
        }
        if (keyTable != null) break;
      }
      return rowList;
    }
    return tableModel3.getSelectedRows(findFile);
  }

  /**
   * These static accessors let other classes in the package reach the private Swing parts of a
   * given panel.
   */
  static ResultTableModel peekTableModel(FilteredTablePanel panel)
  {
    return panel.tableModel3;
  }

  static TableColumnModel peekColumnModel(FilteredTablePanel panel) {
    return panel.columnModel3;
  }

  static JTableHeader peekTableHeader(FilteredTablePanel panel) {
    return panel.tableHeader3;
  }

  static JTable peekTable(FilteredTablePanel panel) {
    return panel.table3;
  }

  static {
    // decode the layout constraint of the scroll pane
    char[] chars = "".toCharArray();
    // Each character is XORed with a fixed key combined with a mask that cycles through seven
    // values by position. The result is interned into label.
    int index = 0;
    while (index < chars.length)
    {
      int mask;
      switch (index % 7)
      {
        case 0:
          mask = 19;
          break;
        case 1:
          mask = 61;
          break;
        case 2:
          mask = 29;
          break;
        case 3:
          mask = 45;
          break;
        case 4:
          mask = 95;
          break;
        case 5:
          mask = 59;
          break;
        default:
          mask = 76;
          break;
      }
      chars[index] = (char) (chars[index] ^ (31 ^ mask));
      index++;
    }
    label = new String(chars).intern();
  }
}
