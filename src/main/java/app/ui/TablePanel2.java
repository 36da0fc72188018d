/*
 * Base panel for the mapping tables: a BorderLayout JPanel with a JTable over a RecordTableModel
 * and a tooltip-carrying ReorderableTableHeader. The constructor wires renderers and mouse
 * adapters, then sizes each of the ten model columns. removeSelected takes rows from the
 * overridable getRows, drops those without a key, and for each remaining row unlinks its account
 * and key in the ProfileStore and reassigns its level. It then marks the session dirty, releases
 * it and removes the rows from the merged item filter. showPopupMenu builds a per-topic action
 * menu, and accept forwards index signals to the merger's ToolWindow.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TablePanel2 extends JPanel implements IndexCallback
{
  private final Session context;
  /**
   * Package-visible so the subclasses forward their signals to the same ToolWindow.
   */
  final ToolWindow eventSink;
  /**
   * Merged item filter; removeSelected takes processed rows out of it at the end.
   */
  private final ItemFilter3 selectionTracker;
  private final JTable table;
  private final RecordTableModel tableModel;
  private final JTableHeader tableHeader;
  private final TableColumnModel columnModel;
  private static final String[] labels;

  public TablePanel2(MappingMerger merger, TreeNode4 flag)
  {
    super(new BorderLayout());

    context = merger.getHierarchy();
    eventSink = merger.getSettings();
    selectionTracker = merger.mergeAll();
    tableModel = new RecordTableModel(merger, flag);
    String[] keyTable = Resolver.getKeyTable();

    table = new JTable(tableModel);
    table.setRowHeight(Layout.rowHeight());
    table.setGridColor(Color.LIGHT_GRAY);
    columnModel = table.getColumnModel();
    int count = columnModel.getColumnCount();
    // The header is built from the column model and the model's static tooltips, then installed on
    // the table in place of the default one.
    tableHeader = new ReorderableTableHeader(columnModel, RecordTableModel.columnTooltips);
    tableHeader.setReorderingAllowed(false);
    table.setTableHeader(tableHeader);
    RowHighlightRenderer headerRenderer = new RowHighlightRenderer(this);
    listeners:
    {
      for (int i = 0; i < count; i++)
      {
        TableColumn column = columnModel.getColumn(i);
        column.setHeaderRenderer(headerRenderer);
        if (keyTable != null) break listeners;
      }
      tableHeader.addMouseListener(new HeaderMouseAdapter(this));
      table.addMouseListener(new TableMouseAdapter(this));
    }

    AlignedRenderer leftRenderer = new AlignedRenderer(SwingConstants.LEFT);
    AlignedRenderer centerRenderer = new AlignedRenderer(SwingConstants.CENTER);
    layout:
    {
      for (int i = 0; i < count; i++)
      {
        TableColumn column = columnModel.getColumn(i);
        int modelIndex = table.convertColumnIndexToModel(i);
        if (keyTable != null) break layout;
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
          case 4:
          case 5:
          case 7:
            column.setPreferredWidth(50);
            column.setCellRenderer(centerRenderer);
            if (keyTable == null) break;
          case 6:
            column.setPreferredWidth(50);
            column.setCellRenderer(new ValueCellRenderer(merger.getHierarchy()));
            if (keyTable == null) break;
          case 8:
            column.setPreferredWidth(50);
            column.setCellRenderer(new TextCellRenderer2(merger.getHierarchy()));
            if (keyTable == null) break;
          case 9:
            column.setPreferredWidth(50);
            if (context.isSingleMode()) {
              column.setCellRenderer(new EmptyCellRenderer());
              if (keyTable != null) {
                column.setCellRenderer(centerRenderer);
              }
            } else {
              column.setCellRenderer(centerRenderer);
            }
            break;
          default:
            break;
        }
      }

      add(new JScrollPane(table), labels[6]);
    }
    if (Messages.bundle() == null)
    {
      Resolver.setKeyTable(new String[2]);
    }
  }

  @Override
  public void accept(int i)
  {
    if (0 == i)
    {
      tableModel.fireTableDataChanged();
    }
    this.eventSink.accept(i);
  }

  public void refresh()
  {
    tableModel.clearAndResort();
  }

  void applyFilter(CsvSink sink)
  {
    tableModel.writeRows(sink);
  }

  /**
   * Uses the overridable getRows, so a subclass's selection rules decide which rows are removed. A
   * null or empty list shows the labels 1 and 0 error. A list where every row lacks a key shows
   * the labels 5 and 2 error, and neither case changes any state.
   */
  final void removeSelected(boolean deleteFile)
  {
    String[] keyTable = Resolver.getKeyTable();
    Collection deleteList = this.getRows(deleteFile);
    if ((deleteList != null) && (!deleteList.isEmpty()))
    {
      Collection rowList = new ArrayList();
      // rows without an item are left out
      collect:
      {
        for (Iterator rows = deleteList.iterator(); rows.hasNext(); )
        {
          Row row = (Row)rows.next();
          if (keyTable != null) break collect;
          // Keyless rows are gathered first and removed after the loop, since removing through the
          // collection while iterating would throw ConcurrentModificationException.
          if (row.getKey() == null)
          {
            rowList.add(row);
          }
        }
        deleteList.removeAll(rowList);
      }

      if (deleteList.isEmpty())
      {
        ErrorDialogs.showErrorMessage(this, Messages.text(labels[5]), Messages.text(labels[2]));
        return;
      }
      Preferences2 ind = this.context.getMode();
      // When the session's mode preference is enabled, its value is cleared before any row is
      // unlinked.
      if (ind.isEnabled())
      {
        ind.setValue("");
      }
      ProfileStore store = this.context.getSettings();
      for (Row row : (Collection<Row>)deleteList)
      {
        Account account = row.getAccount();
        Key item = row.getKey();
        Track track = row.getTrack();
        DebugLog.printFormat(labels[4], account.getName(), item.getName());

        // Unlinking comes first; the level is then reassigned from its current value with the
        // row's track and CellResult.DEFAULT.
        store.unlinkKind(account, item);
        store.assignLevel(account, item, store.getLevel(account, item), track, CellResult.DEFAULT);
        if (keyTable != null) return;
      }

      // Runs once after all rows. The tracker receives the filtered list, so keyless rows stay in
      // it.
      this.context.markDirty();
      this.context.release();
      this.selectionTracker.removeItems(deleteList);
      return;
    }
    ErrorDialogs.showErrorMessage(this, Messages.text(labels[1]), Messages.text(labels[0]));
  }

  public ArrayList<Row> getRows(boolean selected)
  {
    return tableModel.getSelectedRows(selected);
  }

  void writeTo(PrintWriter writer)
  {
    tableModel.exportReport(writer);
  }

  public List<Row> getAllRows()
  {
    return tableModel.getRows();
  }

  public TreeNode4 getSettings()
  {
    return tableModel.getContext();
  }

  /**
   * Adds two toggle items (true, then false), a plain action item, and one action item per session
   * topic, then shows the menu 10 pixels right of the button's origin.
   */
  public void showPopupMenu(JButton button)
  {
    JPopupMenu menu = new JPopupMenu(labels[3]);
    String[] keyTable = Resolver.getKeyTable();
    menu.add(new ToggleMenuItem(this, true));
    menu.add(new ToggleMenuItem(this, false));
    menu.add(new ActionMenuItem(this));
    for (Topic topic : this.context.getTopics()) {
      menu.add(new ActionMenuItem(this, topic));
      if (keyTable != null) return;
    }
    menu.show(button, 10, 0);
  }

  /**
   * Static accessors give package classes access to a given panel's private session, model and
   * Swing parts.
   */
  static Session getContext(TablePanel2 panel)
  {
    return panel.context;
  }

  static RecordTableModel getTableModel(TablePanel2 panel)
  {
    return panel.tableModel;
  }

  static TableColumnModel getColumnModel(TablePanel2 panel)
  {
    return panel.columnModel;
  }

  static JTableHeader getTableHeader(TablePanel2 panel)
  {
    return panel.tableHeader;
  }

  static JTable getTable(TablePanel2 panel)
  {
    return panel.table;
  }

  static
  {
    // decode the label strings, packed in two parts with a length before each segment
    String[] decoded = new String[7];
    // Pre-filling all seven slots means a label never reads as null even if fewer segments are
    // produced.
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Each part is read as segments: this is the first segment's length, and the character right
    // after each segment holds the next segment's length.
    int segmentLength = 12;
    int pos = -1;
    int key = 116;
    boolean lastPart = false;
    while (packedLength > 0)
    {
      // pos starts at -1, so the first increment lands on 0 and later increments step past the
      // length character. For example, segment one spans 0 to 11, character 12 gives length n, and
      // the next segment spans 13 to 12 + n.
      pos++;
      char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
          case 0:
            mask = 62;
            break;
          case 1:
            mask = 122;
            break;
          case 2:
            mask = 94;
            break;
          case 3:
            mask = 63;
            break;
          case 4:
            mask = 25;
            break;
          case 5:
            mask = 27;
            break;
          default:
            mask = 22;
            break;
        }
        // Each character is XORed with the current part's key combined with a mask that repeats
        // every seven positions.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += segmentLength;
      if (pos < packedLength)
      {
        segmentLength = packed.charAt(pos);
        continue;
      }
      // After the second part is used up, the loop ends; otherwise the state is reset with the
      // second part's key and first length.
      if (lastPart)
      {
        break;
      }
      packed = "";
      packedLength = packed.length();
      segmentLength = 6;
      pos = -1;
      key = 110;
      lastPart = true;
    }
    labels = decoded;
  }
}
