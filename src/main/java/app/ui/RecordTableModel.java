/*
 * Backs a Swing table of result rows. Each row comes from the filtered list of the ItemFilter3
 * built in the constructor: column 0 shows whether that row is in a set of selected rows, and
 * columns 1 to 9 show values read from the row, several of them for the TreeNode4 context given at
 * construction. Sorting fills one key per row and hands the keys and the filtered list to
 * ArraySorter; the code of the last sort is kept so it can be reapplied and reported as the sorted
 * column. writeRows sends rows to a CsvSink, while exportReport walks options, groups and account
 * trees into a CsvWriter.
 */
package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Table model for the result table.
 * The first column holds each row's selection flag.
 */
public class RecordTableModel
   extends javax.swing.table.AbstractTableModel
   implements RowSelection
{
   /* first column is special */

   private static final String[] columnNames;
   /**
    * Source of the rows; every method re-reads getFiltered() rather than caching it, so row
    * indices always refer to the list as it is at call time.
    */
   private final ItemFilter3 rowHolder;
   /**
    * Session taken from the merger's hierarchy; its mode decides the column 8 labels, the export
    * value width and whether column 9 shows tiers or balances.
    */
   private final Session config;
   /**
    * Selection is kept by Row object, not by index, so a resort moves the checkbox with its row;
    * membership depends on Row's equals and hashCode.
    */
   private final Set<Row> selectedRows = new HashSet<Row>();
   /**
    * Context passed to every per-context getter (amount, scale, balance, tier) and to the sorts on
    * columns 7 to 9.
    */
   private final TreeNode4 context;
   /**
    * Code of the last applied sort, equal to the column it sorts: 1 to 5 or 7 to 9, never 6, since
    * no sort code maps to column 6.
    */
   private int sortState;


   /**
    * Merges all inputs once here; after construction, the row source and context never change.
    */
   public RecordTableModel(MappingMerger mergerA, TreeNode4 fieldL)
   {
      config = mergerA.getHierarchy();
      context = fieldL;
      rowHolder = mergerA.mergeAll();

      /*  some columns should have different headers,
       *  depending on the mode selected at runtime */
      final int modeId = config.getMode().getIndexValue();
      // columnNames and columnTooltips are static, so this overwrites the column 8 header and
      // tooltip for every instance; the most recently built model decides them.
      columnNames[8] = Scale2.getLabelText(modeId);
      columnTooltips[8] = Scale2.getAltLabelText(modeId);

      // The three sorts run in turn on scale, amount, then display; the last one leaves sortState
      // at 9.
      applySort(-19);
      applySort(-21);
      applySort(-28);
   }

   /**
    * Drops the whole selection, then reruns the current sort, for example code 8 again sorts by
    * scale.
    */
   void clearAndResort()
   {
      selectedRows.clear();
      applySort(sortState);
   }

   public List<Row> getRows()
   {
      return rowHolder.getFiltered();
   }


   /**
    * Boolean for column 0 lets JTable's default renderer show the selection as a checkbox; column
    * 8 returns the row's Scale2 object itself.
    */
   public Class getColumnClass(int aCol)
   {
      if (aCol == 0) {
         return Boolean.class;
      }
      else if (aCol == 8) {
         return Scale2.class;
      }
      else {
         return String.class;
      }
   }


   public int getColumnCount()
   {
      return columnNames.length;
   }


   public String getColumnName(int aCol)
   {
      return columnNames[aCol];
   }


   public int getRowCount()
   {
      return rowHolder.getFiltered().size();
   }


   /**
    * Any failure, such as a row index beyond a filtered list that has since shrunk, is logged and
    * shown as an empty cell instead of propagating into the Swing painting code.
    */
   public Object getValueAt(int row, int col)
   {
      try {
         Row result = rowHolder.getFiltered().get(row);

         if (col == 0) {
            return selectedRows.contains(result);
         }
         else {
            return getCellValue(result, col);
         }
      }
      catch (Exception ee) {
         CrashReport.logError(ee, encodedStrings[3]);
         return "";
      }
   }


   /**
    * Maps a column to a row value without the selection column; columns 7 to 9 use the model's
    * context, and any column outside 1 to 9 yields null.
    */
   public Object getCellValue(Row result, int col)
   {
      final Track track = result.getCategory();
      if (col == 1)   return result.getNode().toString();
      if (col == 2) {
         // Extended rows describe themselves; other rows show their clock's label.
         if (result instanceof ExtendedRow) {
            return ((ExtendedRow) result).describe();
         }
         return result.getClock().getLabel();
      }
      if (col == 3)       return track.getPrefix();
      if (col == 4)       return result.getNode().getRule(track);
      if (col == 5)       return result.getNode().getFormat(track);
      if (col == 6)       return result.getResult().toString();
      if (col == 7) {
         try {
            // If the amount for the context cannot be computed, the cell is blank instead of
            // failing the whole row.
            return result.getAmountFor(context).toString();
         }
         catch (Exception ee) {
            return "";
         }
      }
      if (col == 8)       return result.getScaleFor(context);
      if (col == 9) {
         // Column 9 shows tiers in single mode and balances otherwise; sortByDisplay and writeRows
         // follow the same split.
         if (!config.isSingleMode()) {
            return result.getBalanceFor(context);
         }
         else {
            return result.getTierFor(context);
         }
      }
      return null;
   }

   /* negative codes select the same order as their positive counterparts */
   void applySort(int aSort)
   {
      // Maps a code to a sort and records its positive form; for example, -21 and 7 both set
      // sortState to 7 and sort by amount. Unknown codes, including 6 and 0, return without
      // changing the state or notifying listeners.
      final String[] global = Resolver.getKeyTable();
      switch(aSort) {
      case -11:
      case 1:           sortState = 1; sortByIndex(); break;
      case -12:
      case 2:           sortState = 2; sortByPriority(); break;
      case -15:
      case 3:           sortState = 3; sortByTime(); break;
      case -31:
      case 4:           sortState = 4; sortByValue(); break;
      case -32:
      case 5:           sortState = 5; sortByTotal(); break;
      case -21:
      case 7:           sortState = 7; sortByAmount(context); break;
      case -19:
      case 8:           sortState = 8; sortByScore(context); break;
      case -28:
      case 9:           sortState = 9; sortByDisplay(context); break;
      default:          return;
      }
      if (global != null) return;
      // Tells listeners that every row may have moved, so the table repaints all cells.
      fireTableDataChanged();
   }

   private void sortByIndex()
   {
      final List<Row> tableData = rowHolder.getFiltered();
      final int rc = tableData.size();
      // Buffer slot i holds the key for row i; ArraySorter reorders the list by these keys over
      // the first rc entries.
      final int[] sortBuffer = ArraySorter.getIntBuffer(rc);
      final String[] global = Resolver.getKeyTable();
      for (int i = 0; i < rc; i++) {
         sortBuffer[i] = tableData.get(i).getNode().getIndex();
         if (global != null) return;
      }
      ArraySorter.sortIntsWithList(rc, sortBuffer, tableData);
   }

   private void sortByPriority()
   {
      final List<Row> tableData = rowHolder.getFiltered();
      final int rc = tableData.size();
      final String[] global = Resolver.getKeyTable();
      final int[] sortBuffer = ArraySorter.getIntBuffer(rc);
      for (int i = 0; i < rc; i++) {
         final Row result = tableData.get(i);
         if (global != null) return;
         // Rows without a sort key leave their slot as getIntBuffer supplied it, so their position
         // depends on that buffer's contents.
         if (result.getSortKey() != null) {
            sortBuffer[i] = result.getSortKey().getCode();
         }
      }
      ArraySorter.sortIntsWithList(rc, sortBuffer, tableData);
   }

   private void sortByTime()
   {
      final String[] global = Resolver.getKeyTable();
      final List<Row> tableData = rowHolder.getFiltered();
      final int rc = tableData.size();
      final int[] sortBuffer = ArraySorter.getIntBuffer(rc);
      for (int i = 0; i < rc; i++) {
         sortBuffer[i] = tableData.get(i).getCategory().getIndex();
         if (global != null) return;
      }
      ArraySorter.sortIntsWithList(rc, sortBuffer, tableData);
   }

   private void sortByValue()
   {
      final String[] global = Resolver.getKeyTable();
      final List<Row> tableData = rowHolder.getFiltered();
      final int rc = tableData.size();
      final double[] sortBuffer = ArraySorter.getDoubleBuffer(rc);
      for (int i = 0; i < rc; i++) {
         Row res = tableData.get(i);
         // Sorts by the amount of the node's rule for the row's category, the value column 4
         // displays as its rule.
         sortBuffer[i] = res.getNode().getRule(res.getCategory()).getAmount();
         if (global != null) return;
      }
      ArraySorter.sortDoublesWithList(rc, sortBuffer, tableData);
   }

   private void sortByTotal()
   {
      final List<Row> tableData = rowHolder.getFiltered();
      final String[] global = Resolver.getKeyTable();
      final int rc = tableData.size();
      final double[] sortBuffer = ArraySorter.getDoubleBuffer(rc);
      for (int i = 0; i < rc; i++) {
         Row res = tableData.get(i);
         // Column 5 displays a format value; here it is converted by Amount.valueOf into the
         // number to sort by.
         sortBuffer[i] = Amount.valueOf(res.getNode().getFormat(res.getCategory()));
         if (global != null) return;
      }
      ArraySorter.sortDoublesWithList(rc, sortBuffer, tableData);
   }

   private void sortByScore(TreeNode4 k1)
   {
      final String[] global = Resolver.getKeyTable();
      final List<Row> rowResults = rowHolder.getFiltered();
      final int rc = rowResults.size();
      final double[] sortBuffer = ArraySorter.getDoubleBuffer(rc);
      for (int i = 0; i < rc; i++) {
         try {
            // Rows whose scale cannot be read sort as 0.
            sortBuffer[i] = rowResults.get(i).getScaleFor(k1).getValue();
         }
         catch (Exception fail) {
            sortBuffer[i] = 0d;
         }
         if (global != null) return;
         try {
            sortBuffer[i] = rowResults.get(i).getScaleFor(k1).getValue();
         }
         catch (Exception fail) {
            sortBuffer[i] = 0d;
         }
      }
      ArraySorter.sortDoublesWithList(rc, sortBuffer, rowResults);
   }


   private void sortByAmount(TreeNode4 k1)
   {
      final String[] global = Resolver.getKeyTable();
      final List<Row> rowResults = rowHolder.getFiltered();
      final int rc = rowResults.size();
      final double[] sortBuffer = ArraySorter.getDoubleBuffer(rc);
      for (int i = 0; i < rc; i++) {
         try {
            // A failed amount lookup keys the row as 0, so such rows sort together with real zero
            // amounts.
            sortBuffer[i] = rowResults.get(i).getAmountFor(k1).getDoubleValue();
         }
         catch (Exception fail) {
            sortBuffer[i] = 0d;
         }
         if (global != null) return;
      }
      ArraySorter.sortDoublesWithList(rc, sortBuffer, rowResults);
   }

   /**
    * Picks the key that column 9 currently displays: tiers in single mode, balances otherwise.
    */
   private void sortByDisplay(TreeNode4 k1)
   {
      final String[] global = Resolver.getKeyTable();
      if (config.isSingleMode()) {
         sortByCount(k1);
         if (global == null) return;
      }
      sortByRating(k1);
   }

   private void sortByCount(TreeNode4 k1)
   {
      final List<Row> tableData = rowHolder.getFiltered();
      final int rc = tableData.size();
      final String[] global = Resolver.getKeyTable();
      final int[] sortBuffer = ArraySorter.getIntBuffer(rc);
      for (int i = 0; i < rc; i++) {
         try {
            // The cast drops any fraction of the tier value, so values that differ only after the
            // point share a key; failures key as 0.
            sortBuffer[i] = (int) tableData.get(i).getTierFor(k1).getValue();
         }
         catch (Exception fail) {
            sortBuffer[i] = 0;
         }
         if (global != null) return;
      }
      // Unlike the other sorts, tiers are ordered descending.
      ArraySorter.sortIntsDescendingWithList(rc, sortBuffer, tableData);
   }

   private void sortByRating(TreeNode4 k1)
   {
      final List<Row> tableData = rowHolder.getFiltered();
      final int rc = tableData.size();
      final String[] global = Resolver.getKeyTable();
      final double[] sortBuffer = ArraySorter.getDoubleBuffer(rc);
      for (int i = 0; i < rc; i++) {
         try {
            sortBuffer[i] = tableData.get(i).getBalanceFor(k1).getDoubleValue();
         }
         catch (Exception fail) {
            sortBuffer[i] = 0.d;
         }
         if (global != null) return;
      }
      ArraySorter.sortDoublesWithList(rc, sortBuffer, tableData);
   }

   /**
    * Writes a header of columns 1 to 9, skipping the selection column, then one line per row. When
    * some rows are selected, only those are written; when none are, every filtered row is.
    */
   void writeRows(CsvSink sink)
   {
      final String[] global = Resolver.getKeyTable();
      final int scaleId = config.getMode().getIndexValue();
      final int valLen = config.getMode().getSize();
      List<Row> data = rowHolder.getFiltered();
      for (int i = 1; i < columnNames.length;i++) {
         sink.write(columnNames[i]);
         if (global != null) break;
      }
      sink.endRow();
      for (Row entry : data) {
         if (!selectedRows.isEmpty() && !selectedRows.contains(entry)) {
            if (global == null) continue;
         }
         final Account node = entry.getNode();
         final Session2 clock = entry.getClock();
         final Track q = entry.getCategory();
         final CellResult res = entry.getResult();
         final Scale2 scale = entry.getScaleFor(context);
         sink.write(node);
         sink.write(clock);
         sink.write(q.getPrefix());
         sink.write(node.getRule(q));
         sink.write(node.getFormat(q));
         // The value is formatted to the width given by the mode size read above.
         sink.write(CellValues.formatValue(res, valLen));
         sink.write(entry.getAmountFor(context));
         // The scale writes its own cells, formatted for the current mode index.
         scale.render(sink, scaleId);
         // The last column matches column 9 of the table: tier in single mode, balance otherwise.
         if (config.isSingleMode()) {
            sink.write(entry.getTierFor(context));
            if (global != null) {
               sink.write(entry.getBalanceFor(context));
            }
         }
         else {
            sink.write(entry.getBalanceFor(context));
         }
         sink.endRow();
         if (global != null) break;
      }
   }

   /*
    * writes, for every option, a header row of the actions
    * followed by the values of each group's nodes
    */
   void exportReport(PrintWriter writer)
   {
      final String[] global = Resolver.getKeyTable();
      CsvWriter csv = new CsvWriter(writer, config);
      // A copy of the action list, so every option writes the same sequence of action headers and
      // values.
      List<Key> summa = new ArrayList<Key>(config.getActions());
      Resolver mdi = config.getResolver();
      // For each option, this writes one line with the option name followed by all action names,
      // then a block for each group of the player.
      for (Track i : OptionRegistry.getOptions()) {
         csv.writeString(i.toString());
         for (Key z : summa) {
            csv.writeString(z.getName());
            if (global != null) break;
         }
         csv.flush();
         for (Group group : config.getPlayer().getGroups()) {
            writeGroup(csv, i, summa, mdi, group);
            if (global != null) break;
         }
         csv.flush();
         if (global != null) return;
      }
   }

   /**
    * Writes the group name on its own line, then each member account's tree through writeColumn.
    */
   private void writeGroup(CsvWriter csv, Track i,
                           List<Key> summa, Resolver mdi, Group group)
   {
      csv.writeString(group.toString());
      csv.flush();
      final String[] global = Resolver.getKeyTable();
      final Set<Account> members = group.getNodes();
      for (Account node : members) {
         writeColumn(csv, i, summa, mdi, node);
         if (global != null) break;
      }
   }

   /**
    * Recursive walk of one account tree. A hidden account returns before writing anything, so its
    * entire subtree is left out. An account with children writes its label line, then recurses
    * into each child. A leaf writes one value per action after its label, then flushes the line.
    */
   private void writeColumn(CsvWriter csv, Track i,
                            List<Key> summa, Resolver mdi, Account column)
   {
      final String[] global = Resolver.getKeyTable();
      if (column.isHidden()) {
         return;
      }
      // The label is passed with the account's depth, the only place where nesting is shown.
      csv.writeRepeated(column.getDepth(), column.toString());
      if (column.hasChildren()) {
         csv.flush();
         for (Account child : column.getChildren()) {
            writeColumn(csv, i, summa, mdi, child);
            if (global != null) break;
         }
      }
      else {
         for (Key z : summa) {
            if (global != null) return;
            if (config.isSingleMode()) {
               // In single mode each leaf cell is the merged result object; otherwise it is the
               // summed score as a double. Both calls pass null as the first argument and the
               // current option last.
               csv.writeObject(mdi.mergeResults(null, column, z, i));
               if (global != null) {
                  csv.writeDouble(Amount.valueOf(mdi.sumScore(null, column, z, i)));
               }
            }
            else {
               csv.writeDouble(Amount.valueOf(mdi.sumScore(null, column, z, i)));
            }
            if (global != null) break;
         }
         csv.flush();
      }
   }

   public int getSortState()
   {
      return sortState;
   }


   public TreeNode4 getContext()
   {
      return context;
   }



   /**
    * One tooltip per column, parallel to columnNames; entries 0 to 2 stay null.
    */
   static final String[] columnTooltips;


   /**
    * Table of 17 strings loaded at class load; entries feed the headers, the tooltips and the
    * message used when a cell fails.
    */
   private static final String[] encodedStrings;

   /* decodes the string table: length-prefixed chunks, each xor-scrambled with a key */
   static {
      // Every slot starts as an empty string, so a slot that is never filled is still not null.
      final String[] decoded = new String[17];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = '\t';
      int pos = -1;
      int key = 18;
      boolean lastPart = false;
      while (dataLength > 0) {
         pos++;
         char[] ch = data.substring(pos, pos + chunkLength).toCharArray();
         int i = 0;
         do {
            ch[i] = (char)(ch[i] ^ (key ^ (i % 7 == 0 ? 98 : i % 7 == 1 ? 123 : i % 7 == 2 ? 61 : i % 7 == 3 ? 124 : i % 7 == 4 ? 45 : i % 7 == 5 ? 27 : 96)));
            i++;
         } while (i < ch.length);
         decoded[count++] = new String(ch).intern();
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (lastPart) {
            break;
         }
         data = "";
         dataLength = data.length();
         chunkLength = '\t';
         pos = -1;
         key = 75;
         lastPart = true;
      }
      encodedStrings = decoded;
      // Headers are fixed here in column order; entry 8 is replaced later by each constructor for
      // its mode.
      columnNames = new String[10];
      columnNames[0] = ""; // empty column for 'selected' flag
      columnNames[1] = Messages.unscrambleA(encodedStrings[16]);
      columnNames[2] = Messages.unscrambleA(encodedStrings[14]);
      columnNames[3] = Messages.unscrambleB(encodedStrings[0]);
      columnNames[4] = Messages.unscrambleB(encodedStrings[12]);
      columnNames[5] = Messages.unscrambleB(encodedStrings[6]);
      columnNames[6] = Messages.unscrambleB(encodedStrings[10]);
      columnNames[7] = Messages.unscrambleB(encodedStrings[4]);
      columnNames[8] = Messages.unscrambleB(encodedStrings[13]);
      columnNames[9] = Messages.unscrambleB(encodedStrings[8]);

      columnTooltips = new String[10];
      columnTooltips[0] = null; // tooltip for selected column
      columnTooltips[1] = null; // tooltip for node column
      columnTooltips[2] = null; // tooltip for clock column
      columnTooltips[3] = Messages.unscrambleA(encodedStrings[15]);
      columnTooltips[4] = Messages.unscrambleA(encodedStrings[5]);
      columnTooltips[5] = Messages.unscrambleA(encodedStrings[9]);
      columnTooltips[6] = Messages.unscrambleA(encodedStrings[11]);
      columnTooltips[7] = Messages.unscrambleA(encodedStrings[2]);
      columnTooltips[8] = Messages.unscrambleA(encodedStrings[7]);
      columnTooltips[9] = Messages.unscrambleA(encodedStrings[1]);
   }

   /**
    * Toggles the whole selection: if fewer rows are selected than the filtered list holds, every
    * row is added, otherwise the set is cleared.
    */
   public void selectAll()
   {
      final String[] global = Resolver.getKeyTable();
      List<Row> table = rowHolder.getFiltered();
      if (selectedRows.size() < table.size()) {
         selectedRows.addAll(table);
         if (global == null) return;
      }
      selectedRows.clear();
   }

   /**
    * Row is an index into the current filtered list; an index outside it fails in List.get before
    * the selection changes.
    */
   public void toggleSelection(int row)
   {
      final String[] global = Resolver.getKeyTable();
      Row res = rowHolder.getFiltered().get(row);
      if (selectedRows.contains(res)) {
         selectedRows.remove(res);
         if (global == null) return;
      }
      selectedRows.add(res);
   }

   /**
    * Returns selected rows when state is true and unselected rows when it is false, in table
    * order; for example, state true with a selected row gives true ^ false, which is true, so the
    * row is added.
    */
   public ArrayList<Row> getSelectedRows(boolean state)
   {
      final String[] global = Resolver.getKeyTable();
      List<Row> rows = rowHolder.getFiltered();
      ArrayList<Row> selected = new ArrayList<Row>();
      for (Row iRow : rows) {
         if (state ^ !selectedRows.contains(iRow)) {
            selected.add(iRow);
         }
         if (global != null) break;
      }
      return selected;
   }


   public boolean isSelected(int row)
   {
      Row res = rowHolder.getFiltered().get(row);
      return selectedRows.contains(res);
   }

   /**
    * Adds the row when flag is true and removes it otherwise; adding an already selected row
    * leaves the set unchanged.
    */
   public void setSelected(int row, boolean flag)
   {
      final String[] global = Resolver.getKeyTable();
      Row res = rowHolder.getFiltered().get(row);
      if (flag) {
         selectedRows.add(res);
         if (global == null) return;
      }
      selectedRows.remove(res);
   }

   /**
    * Removing a row that is not selected has no effect.
    */
   public void deselectRow(int row)
   {
      Row res = rowHolder.getFiltered().get(row);
      selectedRows.remove(res);
   }

   /** The column the rows are sorted by (the renderers mark it). */
   int getSelectedColumn()
   {
      return sortState;
   }
}
