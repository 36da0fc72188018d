/*
 * Shows a chart setup dialog: a selection table of accounts on the left, a check tree of the root
 * and library items on the right, and export and close buttons below. Subclasses supply
 * evaluateCell, the value of one item for one account. scoreOf turns that value into a number, and
 * buildChart gathers one series per selected item over the chosen accounts while tracking the axis
 * range. Toolbar actions and listeners reach the private state only through the static methods
 * that take the owner. The static strings array is shared with other classes, and while it is
 * non-null many loops here stop after their first element.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public abstract class AbstractScoreDialog
{

   /**
    * Session that supplies the table model, the library items, the account list and the scale
    * settings.
    */
   private final Session settings;
   protected String name;
   private String title;
   private JDialog dialog;
   /**
    * Called with 0 after the dialog is disposed; null when the session-only constructor is used.
    */
   private IndexCallback closeListener;
   private SelectionTable table;
   /**
    * Replaced by the tree panel's checked set in createListPanel; getSelectedItems reads it to
    * decide which items are charted and exported.
    */
   private Set<TreeNode4> selected = new HashSet<>();
   /**
    * Shared by all dialogs and by other classes through setStrings and getStrings; the static
    * block resets it to null.
    */
   private static String[] strings;
   /**
    * Six decoded strings: indexes 1 to 4 are layout constraints for the dialog's panels, 0 is the
    * error title for computeResult, and 5 is the message key of the first export header cell.
    */
   private static final String[] labels;

   static
   {
      // Slots that no decoded segment reaches keep this fill value.
      String[] decoded = new String[6];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      int segmentLength = 5;
      // Clears the shared strings array whenever this class is initialised.
      setStrings(null);
      int index = -1;
      int key = 108;
      boolean second = false;

      // the labels are stored as length-prefixed encoded segments in two sources
      while (sourceLength > 0)
      {
         // index starts at -1 so this step lands on the first char; after a segment, index sits on
         // the char holding the next length, and this increment skips past it.
         index++;
         String segment = source.substring(index, index + segmentLength);
         decoded[count++] = decode(segment, key);

         index += segmentLength;
         if (index < sourceLength)
         {
            // The char's numeric value is used directly as the next segment's length.
            segmentLength = source.charAt(index);
            continue;
         }

         // The end of the second source ends decoding; the end of the first resets the state for
         // the second source, with first length 6 and key 103.
         if (second)
         {
            break;
         }

         source = "";
         sourceLength = "".length();
         segmentLength = 6;
         index = -1;
         key = 103;
         second = true;
      }

      labels = decoded;
   }

   /**
    * XORs each char with the key combined with one of seven masks chosen by position modulo 7, so
    * applying it twice with the same key restores the input; the result is interned.
    */
   private static String decode(String segment, int key)
   {
      char[] chars = segment.toCharArray();
      int index = 0;

      do
      {
         int mask;
         switch (index % 7)
         {
            case 0:
               mask = 86;
               break;
            case 1:
               mask = 116;
               break;
            case 2:
               mask = 67;
               break;
            case 3:
               mask = 125;
               break;
            case 4:
               mask = 76;
               break;
            case 5:
               mask = 13;
               break;
            default:
               mask = 48;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      }
      while (index < chars.length);

      return new String(chars).intern();
   }

   /**
    * Session-only form: no dialog, table, listener or title is made, so only paths that need just
    * the session can run, such as buildChart, which then gets a null title.
    */
   AbstractScoreDialog(Session currentSettings)
   {
      settings = currentSettings;
   }

   /**
    * Builds and shows the dialog at once: the table panel is made before the list panel, the split
    * pane and toolbar are added, and the window is positioned and made visible.
    */
   AbstractScoreDialog(Session appSettings, IndexCallback listener, String text,
      JFrame window, String note)
   {
      name = text;
      settings = appSettings;
      closeListener = listener;
      title = ErrorDialogs.joinMessage(note, name);
      dialog = new JDialog(window, title);
      // Closing from the window frame does nothing by itself; the listener added next handles it.
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      dialog.addWindowListener(new ScoreDialogCloseListener(this));

      Container contentPane = dialog.getContentPane();
      JPanel leftPanel = createTablePanel();
      String[] localArr = getStrings();
      JPanel rightPanel = createListPanel();

      JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
         leftPanel, rightPanel);

      contentPane.add(splitter, labels[1]);

      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      String[] strArr = localArr;

      try
      {
         toolbar.add(Box.createHorizontalGlue());
         toolbar.add(new ExportAction(this));
         toolbar.add(new CloseAction(this));
         toolbar.add(Box.createHorizontalGlue());
         contentPane.add(toolbar, labels[3]);

         WindowUtil.position(dialog);
         dialog.setVisible(true);

         // The width is read after positioning and showing, so the divider lands at two thirds of
         // the real size; for example, 900 pixels wide gives a divider at 600.
         int width = dialog.getWidth();
         splitter.setDividerLocation(width * 2 / 3);

         // A non-null shared strings array also replaces the strings held by Messages with a new
         // three-element array.
         if (strArr != null)
         {
            Messages.setStrings(new String[3]);
         }
      }
      catch (IllegalArgumentException e)
      {
         throw e;
      }
   }

   /**
    * Creates the account table from the session's model in mode 1. Its toolbar holds a
    * ModeSelector that drives the table's mode through ModeListener, and a refresh button set
    * between glue.
    */
   private JPanel createTablePanel()
   {
      table = new SelectionTable(TableModels.modelOf(settings));
      table.setMode(1);

      ModeSelector modeSelector = new ModeSelector(1, 1);
      modeSelector.setMaximumSize(modeSelector.getPreferredSize());
      ModeListener modeListener = new ModeListener(this, modeSelector);
      modeSelector.addListener(modeListener);
      JPanel panel = new JPanel(new BorderLayout());
      JToolBar modeToolbar = new JToolBar();
      modeToolbar.setFloatable(false);
      ModeSelectorAction modeAction = new ModeSelectorAction(this,
         modeSelector, 1);
      modeToolbar.add(modeAction);
      modeToolbar.add(modeSelector);
      modeToolbar.add(Box.createHorizontalGlue());
      JButton refreshBtn = new JButton(new RefreshAction(this));
      modeToolbar.add(refreshBtn);
      modeToolbar.add(Box.createHorizontalGlue());
      panel.add(modeToolbar, labels[2]);

      JScrollPane scrollPane = new JScrollPane(table);
      panel.add(scrollPane, labels[4]);

      return panel;
   }

   /**
    * Lists the root first and then the library items, passes the same list as both tree arguments,
    * and keeps the panel's checked set as the current selection.
    */
   private JPanel createListPanel()
   {
      List<TreeNode4> itemList = new ArrayList<>();

      itemList.add(TreeNode4.ROOT);
      StepChain library = settings.getLibrary();
      List<TreeNode4> libraryItems = library.getItems();
      itemList.addAll(libraryItems);

      ItemCheckTreePanel treePanel = new ItemCheckTreePanel(itemList, itemList);
      selected = treePanel.getChecked();

      return treePanel;
   }

   /**
    * Returns the checked items in display order, root first and then library order, whatever order
    * the set has; for example, checked {B, ROOT} with library [A, B] gives [ROOT, B].
    */
   private List<TreeNode4> getSelectedItems()
   {

      String[] localArr = getStrings();
      List<TreeNode4> selectedList = new ArrayList<>();
      String[] strArr = localArr;

      try
      {
         if (selected.contains(TreeNode4.ROOT))
         {
            selectedList.add(TreeNode4.ROOT);
         }
      }
      catch (IllegalArgumentException e)
      {
         throw e;
      }

      StepChain data = settings.getLibrary();
      List<TreeNode4> items = data.getItems();

      for (TreeNode4 item : items)
      {
         try
         {
            if (selected.contains(item))
            {
               selectedList.add(item);
            }
         }
         catch (IllegalArgumentException e)
         {
            throw e;
         }

         // With the shared strings set, only the first library item is examined.
         if (strArr != null)
         {
            break;
         }
      }

      return selectedList;
   }

   /**
    * Disposes the window before calling the listener with 0; a null listener is skipped.
    */
   private void closeDialog()
   {
      try
      {
         dialog.dispose();

         if (closeListener != null)
         {
            closeListener.accept(0);
         }
      }
      catch (IllegalArgumentException e)
      {
         throw e;
      }
   }

   /**
    * Writes a header row, then one row per selected, non-collapsed account with one cell per
    * selected item; flush follows each row.
    */
   private void exportRows(CsvWriter writer)
   {

      String[] localArr = getStrings();
      // The first header cell is message text looked up by key; the following cells are the item
      // names.
      writer.writeString(Messages.lookup(labels[5]));

      List<TreeNode4> items = getSelectedItems();
      String[] strArr = localArr;

      Iterator<TreeNode4> headerIt = items.iterator();
      while (true)
      {
         if (headerIt.hasNext())
         {
            TreeNode4 item = headerIt.next();
            try
            {
               writer.writeString(item.getName());
               if (strArr != null)
               {
                  break;
               }

               if (strArr == null)
               {
                  continue;
               }
            }
            catch (IllegalArgumentException e)
            {
               throw e;
            }
         }

         writer.flush();
         break;
      }

      // Gathers accounts in the player's node order, keeping only those that are not collapsed and
      // are in the table's selection.
      List<Account> players = new ArrayList<>();
      HistoryModel player = settings.getPlayer();
      List<Account> nodes = player.getNodes();
      Iterator<Account> nodeIt = nodes.iterator();

      // holds the collapsed state while collecting and the iterator state while writing
      boolean condition = false;
      boolean pending;

      while (true)
      {
         if (nodeIt.hasNext())
         {
            Account node = nodeIt.next();
            try
            {
               condition = node.isCollapsed();

               if (strArr != null)
               {
                  pending = true;
                  break;
               }

               if (condition && strArr == null)
               {
                  continue;
               }
            }
            catch (IllegalArgumentException e)
            {
               try
               {
                  throw e;
               }
               catch (IllegalArgumentException ex)
               {
                  throw ex;
               }
            }

            try
            {
               if (table.getSelection().contains(node))
               {
                  players.add(node);
               }
            }
            catch (IllegalArgumentException e)
            {
               throw e;
            }

            if (strArr == null)
            {
               continue;
            }
         }

         // After the scan, the iterator is swapped for the collected accounts and pending is
         // cleared, so the writing loop starts by testing hasNext.
         nodeIt = players.iterator();
         pending = false;
         break;
      }

      // The writing loop alternates two states. With pending false it stores hasNext in condition
      // and sets pending. With pending true it writes one account row and clears pending, or
      // returns when condition is false. Two accounts give: check true, write, check true, write,
      // check false, return.
      while (true)
      {
         if (pending)
         {
            if (condition)
            {
               Account treeNode = nodeIt.next();
               // The account's string form leads each row; the cells are the raw evaluateCell
               // objects, not the numeric scores the chart uses.
               writer.writeString(treeNode.toString());

               Iterator<TreeNode4> itemIt = items.iterator();

               while (true)
               {
                  if (itemIt.hasNext())
                  {
                     TreeNode4 item = itemIt.next();
                     try
                     {
                        Object cellValue = evaluateCell(item, treeNode);
                        writer.writeObject(cellValue);
                        if (strArr != null)
                        {
                           break;
                        }

                        if (strArr == null)
                        {
                           continue;
                        }
                     }
                     catch (IllegalArgumentException e)
                     {
                        throw e;
                     }
                  }

                  writer.flush();
                  break;
               }

               if (strArr != null)
               {
                  return;
               }

               pending = false;
               continue;
            }

            return;
         }

         condition = nodeIt.hasNext();
         pending = true;
      }
   }

   /**
    * Charts the selected, non-collapsed accounts against the selected items, returning null on
    * failure.
    */
   private ResultTable computeResult()
   {

      String[] localArr = getStrings();
      // hide runs before the work, and show runs in finally even when null is returned.
      BusyIndicator.hide(dialog);
      String[] strArr = localArr;

      try
      {
         List<Account> people = new ArrayList<>();

         HistoryModel player = settings.getPlayer();
         List<Account> nodes = player.getNodes();

         for (Account node : nodes)
         {
            try
            {
               if ((node.isCollapsed()) && (strArr == null))
               {
                  continue;
               }
            }
            catch (IllegalArgumentException e)
            {
               throw e;
            }

            try
            {
               if (table.getSelection().contains(node))
               {
                  people.add(node);
               }
            }
            catch (IllegalArgumentException e)
            {
               throw e;
            }

            if (strArr != null)
            {
               break;
            }
         }

         ResultTable result = buildChart(people, getSelectedItems());
         return result;
      }
      catch (IllegalArgumentException localIllegalArgumentException1)
      {
         // An IllegalArgumentException yields null with no message; any other exception is
         // reported under labels[0].
         return null;
      }
      catch (Exception e)
      {
         ErrorDialogs.showError(labels[0], e);
         return null;
      }
      finally
      {
         BusyIndicator.show(dialog);
      }
   }

   /**
    * Makes one row per account and one series per item, each series holding that item's score for
    * every account in order.
    */
   public ResultTable buildChart(List<Account> playerNodes,
      List<TreeNode4> itemList)
   {
      String[] localArr = getStrings();

      SortableRows rows = new SortableRows("");
      String[] strArr = localArr;

      for (Account node : playerNodes)
      {
         rows.addRow(node.getFullName(), node.toString());

         if (strArr != null)
         {
            break;
         }
      }

      SeriesList seriesList = new SeriesList();
      // The range spans all series. highValue starts at 0, so the top never drops below zero, and
      // an empty item list leaves lowValue at Double.MAX_VALUE.
      double lowValue = Double.MAX_VALUE;
      double highValue = 0.0;

      String seriesName;
      for (TreeNode4 item : itemList)
      {
         seriesName = item.getKey();

         DataSeries series = new DataSeries(seriesName, rows.size());

         // number of non-zero scores in this series
         int count = 0;
         int sign;

         Iterator<Account> nodeIt = playerNodes.iterator();

         scan:
         {
            while (nodeIt.hasNext())
            {
               Account node = nodeIt.next();

               double score = scoreOf(item, node);
               try
               {
                  series.add(score);

                  // Zero scores stay in the series but skip the range update and the count.
                  sign = score > 0.0 ? 1 : score == 0.0 ? 0 : -1;
                  if (strArr != null)
                  {
                     break scan;
                  }

                  if ((sign == 0) && (strArr == null))
                  {
                     continue;
                  }
               }
               catch (IllegalArgumentException e)
               {
                  try
                  {
                     throw e;
                  }
                  catch (IllegalArgumentException ex)
                  {
                     throw ex;
                  }
               }

               if (score < lowValue)
               {
                  lowValue = score;
               }

               if (score > highValue)
               {
                  highValue = score;
               }

               count++;
               if (strArr != null)
               {
                  break;
               }
            }

            sign = count;
         }

         // A series with no non-zero score resets the shared lowValue to 0, and only a later
         // negative score can lower it again. For example, item A scoring 2.5, 0, 4 followed by
         // item B all zero gives a range of 0 to 4.
         if (sign == 0)
         {
            lowValue = 0.0;
         }

         seriesList.add(series);

         if (strArr != null)
         {
            break;
         }
      }

      AxisScale scale = createScale(lowValue, highValue);

      return new ResultTable(title, rows, scale, seriesList);
   }

   /**
    * Default scale built from the session settings; IndexedScoreDialog replaces it with integer
    * marks.
    */
   protected AxisScale createScale(double low, double high)
   {
      return AxisScale.buildScale(settings, low, high, true);
   }

   /**
    * Amount cells go through Amount.valueOf. ItemRegistry cells are divided by 100 with
    * non-positive values set to 0, so 250 gives 2.5 and -30 gives 0. Any other type, or any
    * exception after logging, gives 0.
    */
   private double scoreOf(TreeNode4 item, Account person)
   {
      double result;
      try
      {
         Object cellValue = evaluateCell(item, person);

         if (!(cellValue instanceof Amount))

         {
            if (!(cellValue instanceof ItemRegistry))
            {
               result = 0.0;
            }
            else
            {
               ItemRegistry digits = (ItemRegistry) cellValue;

               double value = digits.getValue();

               result = value / 100.0;
               if (value <= 0.0)
               {
                  result = 0.0;
               }
            }
         }
         else
         {
            Amount cosine = (Amount) cellValue;
            result = Amount.valueOf(cosine);
        }
      }
      catch (Exception e)
      {
         DebugLog.printObject(e);
         result = 0.0;
      }
      return result;

   }

   /**
    * Value for one item and account; Amount and ItemRegistry results are charted, while export
    * writes whatever object is returned.
    */
   abstract Object evaluateCell(TreeNode4 item, Account person);

   /**
    * These static bridges let the action and listener classes in this package reach the dialog's
    * private state.
    */
   static void close(AbstractScoreDialog owner)
   {
      owner.closeDialog();
   }

   static Session getSettings(AbstractScoreDialog owner)
   {
      return owner.settings;
   }

   static JDialog getDialog(AbstractScoreDialog owner)
   {
      return owner.dialog;
   }

   static SelectionTable getTable(AbstractScoreDialog owner)
   {
      return owner.table;
   }

   static Set getSelected(AbstractScoreDialog owner)
   {
      return owner.selected;
   }

   static void writeExport(AbstractScoreDialog owner, CsvWriter writer)
   {
      owner.exportRows(writer);
   }

   static String getTitle(AbstractScoreDialog owner)
   {
      return owner.title;
   }

   static ResultTable computeResultOf(AbstractScoreDialog owner)
   {
      return owner.computeResult();
   }

   /**
    * Replaces the shared array; whether it is null changes how loops end here, in
    * IndexedScoreDialog, ScoreEvaluator and ScorerBase.
    */
   public static void setStrings(String[] values)
   {
      strings = values;
   }

   public static String[] getStrings()
   {
      return strings;
   }

}
