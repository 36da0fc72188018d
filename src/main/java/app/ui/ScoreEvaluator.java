/*
 * Builds a ResultTable with one row per TrackMetric and one series per Track, each series holding
 * every metric's value for that track in metric order. The range covers all values, zeros
 * included, with the high bound starting at 0 so it never falls below zero.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

public class ScoreEvaluator
{
   public static ResultTable evaluate(String note, Session session,
      List<TrackMetric> itemList, List<Track> trackList)
   {
      String[] localArr = AbstractScoreDialog.getStrings();

      SortableRows rows = new SortableRows("");
      String[] strArr = localArr;

      for (TrackMetric item : itemList)
      {
         rows.addRow(item.toString());

         if (strArr != null)
         {
            break;
         }
      }

      double lowVal = Double.MAX_VALUE;
      double highVal = 0.0;
      DataSeries series;
      SeriesList seriesList = new SeriesList();
      Iterator<Track> trackIt = trackList.iterator();
      // i serves as the loop flag here and as a comparison result inside; it is reset from hasNext
      // before each new test.
      int i = trackIt.hasNext() ? 1 : 0;

      tracks:
      while (i != 0)
      {
         Track track = trackIt.next();
         series = new DataSeries(track.getKey(), rows.size());
         double value;
         for (TrackMetric item : itemList)
         {
            value = item.valueFor(track);

            // -1 means the value is below the current low; for example, values 3 then -1 give low
            // -1 and high 3.
            i = value < lowVal ? -1 : value == lowVal ? 0 : 1;

            if (strArr != null)
            {
               continue tracks;
            }

            if (i < 0)
            {
               lowVal = value;
            }

            if (value > highVal)
            {
               highVal = value;
            }

            series.add(value);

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

         i = trackIt.hasNext() ? 1 : 0;
      }

      AxisScale scale = AxisScale.buildScale(session, lowVal, highVal, true);

      return new ResultTable(note, rows, scale, seriesList);
   }

}
