/*
 * Sorts incoming rows into series groups. Mode strings given at construction choose which row
 * properties must agree with a group. add then puts each row in the first group that qualifies, or
 * starts a new one. Groups keep their creation order, and getEntries returns the live list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class EntryMatcher {
  private final List<SeriesGroup> entries;
  private final Session context;
  private boolean firstFlag;
  private boolean secondFlag;

  public EntryMatcher(Session context, List<String> modes) {
    this.entries = new ArrayList();
    this.context = context;

    // Flags stay false unless a mode matches one of the tested constants; unmatched or repeated
    // modes change nothing more.
    for (String mode : modes) {
      if ("".equalsIgnoreCase(mode)) {
        firstFlag = true;
      } else if ("".equalsIgnoreCase(mode)) {
        secondFlag = true;
      }
    }
  }

  public void add(Row row) {
    // Rows without a key are dropped and never grouped.
    if (row.getKey() == null) return;
    // Bit 2: series must match, bit 1: key must match
    int flags = 0;

    if (firstFlag) flags += 2;
    if (secondFlag) flags++;

    // Groups are tried in creation order, and the first that qualifies wins. With flags 0 the
    // first group takes every row.
    for (SeriesGroup iterator : entries) {
      SeriesGroup group = iterator;
      Key key = group.getScale();

      switch (flags) {
        case 0:
          group.addEntry(row);

          return;
        case 1:
          // A failure while comparing keys is logged, and the search moves on to the next group
          // instead of aborting the add.
          try {
            if ((key != null) && (key.equals(row.getKey()))) {
              group.addEntry(row);

              return;
            }
          } catch (Exception e) {
            CrashReport.logError(e, null);
          }
          break;
        case 2:
          if (group.getSeries().equals(row.getAccount())) {
            group.addEntry(row);

            return;
          }
          break;
        case 3:
          if ((group.getSeries().equals(row.getAccount())) && (key != null) && (key.equals(row.getKey()))) {
            group.addEntry(row);

            return;
          }
          break;
      }
    }

    // Reached only when no group qualified, including when the list is still empty.
    SeriesGroup extra = new SeriesGroup(context, row);

    extra.addEntry(row);

    entries.add(extra);
  }

  public List<SeriesGroup> getEntries() {
    return entries;
  }
}
