/*
 * Groups Row2 records into PxGroup buckets. Up to three mode flags pick which of element type,
 * target key and note signature must match. add appends the row to the first group that satisfies
 * them, or opens a new group at the end of the list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class GroupIndex {
  private final List<PxGroup> groups;
  private final Session context;
  private boolean firstFlag;
  private boolean secondFlag;
  private boolean thirdFlag;

  public GroupIndex(Session context, List<String> modes) {
    this.groups = new ArrayList();
    this.context = context;

    // Flags default to false; a mode that matches none of the tested constants changes nothing.
    for (String mode : modes)
      if ("".equalsIgnoreCase(mode)) {
        firstFlag = true;
      } else if ("".equalsIgnoreCase(mode)) {
        secondFlag = true;
      } else if ("".equalsIgnoreCase(mode)) thirdFlag = true;
  }

  public void add(Row2 row) {
    // Rows with no note are skipped entirely.
    if (row.getNote() == null) return;

    // Bit 4: type must match, bit 2: key must match, bit 1: signature must match
    int flags = 0;
    if (firstFlag) flags += 4;
    if (secondFlag) flags += 2;
    if (thirdFlag) flags++;

    for (PxGroup iterator : groups) {
      PxGroup group = iterator;
      Key key = group.getSignature();

      // The flag sum selects one of eight cases. For example, firstFlag and thirdFlag set gives 4
      // + 0 + 1 = 5, so a group needs the row's element type and an equal non-null signature.
      // Flags 0 puts every row into the first group.
      switch (flags) {
        case 0:
          group.add(row);
          return;
        case 1:
          // A group whose first row had no note never matches on signature.
          if ((key != null) && (key.equals(row.getNote()))) {
            group.add(row);
            return;
          }
          break;
        case 2:
          if (group.getKey().equals(row.getTarget())) {
            group.add(row);
            return;
          }
          break;
        case 3:
          if ((group.getKey().equals(row.getTarget())) && (key != null) && (key.equals(row.getNote()))) {
            group.add(row);
            return;
          }
          break;
        case 4:
          if (group.getType().equals(row.getElement())) {
            group.add(row);
            return;
          }

          break;
        case 5:
          if ((group.getType().equals(row.getElement())) && (key != null) && (key.equals(row.getNote()))) {
            group.add(row);
            return;
          }
          break;
        case 6:
          if ((group.getType().equals(row.getElement())) && (group.getKey().equals(row.getTarget()))) {
            group.add(row);
            return;
          }
          break;
        case 7:
          if ((group.getType().equals(row.getElement())) && (group.getKey().equals(row.getTarget())) && (key != null) && (key.equals(row.getNote()))) {
            group.add(row);
            return;
          }
          break;
      }
    }

    // No existing group matched, so this row seeds a new group, appended after all the others.
    PxGroup extra = new PxGroup(context, row);

    extra.add(row);

    groups.add(extra);
  }

  public List<PxGroup> getGroups() {
    return groups;
  }
}
