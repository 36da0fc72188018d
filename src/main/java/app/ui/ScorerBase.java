/*
 * Builds the same kind of chart as the dialog's buildChart, but over Track rows and without any
 * window. Rows use each track's prefix and full text, there is one series per item named by
 * getName, and subclasses supply evaluateCell per item and track. Zero values stay in the series
 * but do not move low or high. Unlike the dialog version, low is not reset when a series is all
 * zero, and negative ItemRegistry values pass through scaled by 1/100. If Messages holds no
 * strings afterwards, it sets the shared strings array.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class ScorerBase
{

   private final Session settings;
   protected String name;
   private String title;
   private Set<TreeNode4> selected = new HashSet<>();

   ScorerBase(Session appSettings)
   {
      settings = appSettings;
   }

   public ResultTable buildChart(List<Track> tracks,
      List<TreeNode4> items)
   {
      String[] locals = AbstractScoreDialog.getStrings();

      SortableRows rows = new SortableRows("");
      String[] strArr = locals;

      for (Track track : tracks)
      {
         String prefix = track.getPrefix();
         String fullText = track.getFullText();
         rows.addRow(prefix, fullText);

         if (strArr != null)
         {
            break;
         }
      }

      SeriesList seriesList = new SeriesList();
      double low = Double.MAX_VALUE;
      double high = 0.0;

      DataSeries series;

      double value;

      Iterator<TreeNode4> itemIt = items.iterator();
      // sign is the loop flag between items and a score sign inside; it is reset from hasNext
      // before each test.
      int sign = itemIt.hasNext() ? 1 : 0;

      itemLoop:
      while (sign != 0)
      {
         TreeNode4 item = itemIt.next();
         series = new DataSeries(item.getName(), rows.size());

         for (Track track : tracks)
         {
            value = scoreOf(item, track);
            series.add(value);

            sign = value > 0.0 ? 1 : value == 0.0 ? 0 : -1;
            if (strArr != null)
            {
               continue itemLoop;
            }

            if ((sign == 0) && (strArr == null))
            {
               continue;
            }

            if (value < low)
            {
               low = value;
            }

            if (value > high)
            {
               high = value;
            }

            if (strArr != null)
            {
               break;
            }
         }

         seriesList.add(series);

         if (strArr != null)
         {
            break;
         }

         sign = itemIt.hasNext() ? 1 : 0;
      }

      AxisScale scale = createScale(low, high);

      ResultTable localResultTable = new ResultTable(title, rows, scale,
         seriesList);

      // If Messages holds no strings, the shared array becomes a new two-element array, after
      // which the loops that check it stop after their first element.
      if (Messages.getStrings() == null)
      {
         AbstractScoreDialog.setStrings(new String[2]);
      }

      return localResultTable;
   }

   protected AxisScale createScale(double low, double high)
   {
      return AxisScale.buildScale(settings, low, high, true);
   }

   /**
    * Amount goes through Amount.valueOf, and ItemRegistry is divided by 100 with no clamping, so
    * 250 gives 2.5 and -30 gives -0.3. Other types, or an exception after passThrough, give 0.
    */
   private double scoreOf(TreeNode4 item, Track pageRecord)
   {
      double result;
      try
      {
         Object value = evaluateCell(item, pageRecord);

         if (value instanceof Amount)
         {
            Amount entry = (Amount) value;
            result = Amount.valueOf(entry);
         }
         else if (value instanceof ItemRegistry)
         {
            ItemRegistry registry = (ItemRegistry) value;

            double digitsValue = registry.getValue();

            result = digitsValue / 100.0;
         }
         else
         {
            result = 0.0;
         }
      }
      catch (Exception localException)
      {
         DebugLog.passThrough(localException);
         result = 0.0;
      }

      return result;
   }

   abstract Object evaluateCell(TreeNode4 item, Track pageRecord);

}
