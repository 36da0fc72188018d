/*
 * Builds the header cells for a report table. It starts with two leading cells chosen by the
 * owner's report mode, then adds one short label per state from the owner's table model. The index
 * accessors return the last entry when an index is out of range, so callers can ask for any
 * column. Rows are created here and bound to the same owner. Text constants come from a static
 * table that unpack and decode fill when the class loads.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class HeaderModel{
  private String[] titles;
  private final List<String> cells;
  private String[] suffixes;
  final ReportBuilder2 owner;

  HeaderModel(ReportBuilder2 owner) {
    this.owner = owner;
    // In ALL mode the second cell comes from Messages.lookup on a different constant; in other
    // modes both cells go through Messages.plain.
    String[] head = ReportBuilder2.getMode(owner)
        == ReportMode.ALL ? new String[] {Messages.plain(strings[1]),Messages.lookup(strings[3])}
        : new String[] {Messages.plain(strings[1]),Messages.plain(strings[0])};

    this.cells = new ArrayList<>();
    for (String s:head) {
      cells.add(s);
    }
    // State labels follow the two leading cells, so state j sits at cell j+2, the same offset
    // TableRow.getPart uses.
    for (TreeNode4 col:owner.tableModel.getStates()) {
      cells.add(col.getShortLabel());
    }
    this.titles = new String[] {strings[4], strings[2]};
    this.suffixes = new String[] {"", ""};
  }

  int size() {
    return cells.size();
  }
  /**
   * Only two titles exist, so any index outside 0 or 1 gets the last title; an empty array gives
   * an empty string.
   */
  String getTitle(int ix) {
    try {
      return titles[ix];
    }
    catch (Exception e) {
      //indexOutOfBounds
      if (titles.length > 0) {
        return titles[titles.length-1];
      }
      return "";
    }
  }

  String getSuffix(int ix) {
    try{
      return suffixes[ix];
    }
    catch(Exception e){
      //indexOutOfBounds
      return suffixes[suffixes.length-1];
    }
  }

  /**
   * An out-of-range index returns the last cell; with 5 cells, index 9 gives cell 4.
   */
  public String getCell(int ix) {
    try{
      return cells.get(ix);
    }
    catch(Exception e){
      //indexOutOfBounds
      return cells.get(cells.size()-1);
    }
  }

  TableRow createRow(int level, Node3 node, Evaluator cursor) {return new TableRow(owner, level,node,cursor);}

  static private final String[] strings;

  static {
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    // The second call starts at the slot where the first stopped, so both sources fill one
    // five-slot array.
    int count = unpack(decoded, 0, "", 3, 28);
    unpack(decoded, count, "", 14, 34);
    strings = decoded;
  }

  /*
   * Splits a packed string into length-prefixed chunks and decodes each one
   */
  private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
    int length = firstLength;
    int pos = 0;
    while (packed.length() > 0) {
      target[index++] = decode(packed.substring(pos, pos + length), key);
      pos += length;
      if (pos >= packed.length()) {
        return index;
      }
      // The char after each chunk holds the next chunk's length, so the layout is chunk, length,
      // chunk, and so on.
      length = packed.charAt(pos);
      pos++;
    }
    return index;
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 74;
          break;
        case 1:
          mask = 121;
          break;
        case 2:
          mask = 49;
          break;
        case 3:
          mask = 85;
          break;
        case 4:
          mask = 110;
          break;
        case 5:
          mask = 124;
          break;
        default:
          mask = 101;
          break;
      }
      // XOR with the key combined with a mask that repeats every seven positions; applying it
      // twice restores the input.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
