package app.ui;

import java.io.Reader;

public class GraphImporter {
  private final Session context;
  private final Reader reader;

  public GraphImporter(Session context, Reader r) {
    this.context = context;
    this.reader = r;
  }

  public void importEdges() {
    final String upperNode = strings[7],
        lowerNode = strings[16], category = strings[8], item = strings[11],
        range = strings[15];

    CsvReader csv = new CsvReader(reader, context.getMode().getSeparator());
    var dummy = AbstractPanel.getCachedStrings();
    int upperCol = -1, lowerCol = -1, categoryCol = -1, itemCol = -1,
        rangeCol = -1;
    int n = 0;
    do {
      if (!(n < csv.getColumnCount())) break;
      String name = csv.getHeader(n);
      if (dummy != null) break;
      if (name.equalsIgnoreCase(upperNode)) {
        upperCol = n;
      } else if (name.equalsIgnoreCase(lowerNode)) {
        lowerCol = n;
      } else if (name.equalsIgnoreCase(category)) {
        categoryCol = n;
      } else if (name.equalsIgnoreCase(item)) {
        itemCol = n;
      } else if (name.equalsIgnoreCase(range)) {
        rangeCol = n;
      }
      n++;
    } while (dummy == null);
    if (upperCol < 0 && lowerCol < 0) {
      ErrorDialogs.showErrorMessage(reader.toString(), context,
          strings[2]);
      return;
    }
    if (categoryCol < 0) {
      ErrorDialogs.showErrorMessage(reader.toString(), context,
          strings[6]);
      return;
    }
    if (itemCol < 0) {
      ErrorDialogs.showErrorMessage(reader.toString(), context,
          strings[1]);
      return;
    }
    if (rangeCol < 0) {
      ErrorDialogs.showErrorMessage(reader.toString(), context,
          strings[3]);
      return;
    }
    FeatureFlags sink = context.getTimer();
    sink.reset();
    while (csv.nextRow()) {
      Node3 N = lookupGraph(csv, upperCol, lowerCol);
      if (dummy != null) return;
      if (N == null && dummy == null) continue;
      Item3 categoryEntry = Lookup.findCategory(context,
          csv.getField(categoryCol));
      if (categoryEntry == null && dummy == null) continue;
      TreeNode4 itemEntry = Lookup.findTreeNode(context,
          csv.getField(itemCol));
      if (itemEntry == null && dummy == null) continue;
      sink.addRecord(categoryEntry, N, itemEntry,
          csv.getField(rangeCol));
      if (dummy != null) break;

    }
    sink.flush();
  }

  public void importNodes(Topic file) {
    final String element = strings[9],
        category = strings[14], item = strings[0], range = strings[5];

    CsvReader csv = new CsvReader(reader, context.getMode().getSeparator());
    var dummy = AbstractPanel.getCachedStrings();
    int fileCol = -1, categoryCol = -1, itemCol = -1, rangeCol = -1;
    int n = 0;
    do {
      if (!(n < csv.getColumnCount())) break;
      String name = csv.getHeader(n);
      if (dummy != null) break;
      if (name.equalsIgnoreCase(element)) {
        fileCol = n;
      } else if (name.equalsIgnoreCase(category)) {
        categoryCol = n;
      } else if (name.equalsIgnoreCase(item)) {
        itemCol = n;
      } else if (name.equalsIgnoreCase(range)) {
        rangeCol = n;
      }
      n++;
    } while (dummy == null);
    if (fileCol < 0) {
      ErrorDialogs.showErrorMessage(reader.toString(), context,
          strings[10]);
      return;
    }
    if (categoryCol < 0) {
      ErrorDialogs.showErrorMessage(reader.toString(), context,
          strings[13]);
      return;
    }
    if (itemCol < 0) {
      ErrorDialogs.showErrorMessage(reader.toString(), context,
          strings[4]);
      return;
    }
    if (rangeCol < 0) {
      ErrorDialogs.showErrorMessage(reader.toString(), context,
          strings[12]);
      return;
    }
    FeatureFlags sink = context.getTimer();
    while (csv.nextRow()) {
      Element N = Lookup.findElement(context, file, csv.getField(fileCol));
      if (N == null && dummy == null) continue;
      Item3 categoryEntry = Lookup.findCategory(context,
          csv.getField(categoryCol));
      if (categoryEntry == null && dummy == null) continue;
      TreeNode4 itemEntry = Lookup.findTreeNode(context,
          csv.getField(itemCol));
      if (itemEntry == null && dummy == null) continue;
      sink.addRecord(categoryEntry, N, itemEntry,
          csv.getField(rangeCol));
      if (dummy != null) break;

    }
  }

  private Node3 lookupGraph(CsvReader csv, int upperCol,
      int lowerCol) {
    final String upperValue = (upperCol < 0 ? null
        : csv.getField(upperCol)), lowerValue = (lowerCol < 0 ? null
            : csv.getField(lowerCol));
    Node3 N = AttributeRegistry.getDefaultItems()
        .find(lowerValue, upperValue);
    if (N == null) {
      DebugLog2.logMissing(lowerValue);
    }
    return N;
  }

  // Strings are kept XOR-masked in length-prefixed blocks and unpacked here.
  private static final String[] strings;
  static {
    String[] decoded = new String[17];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char segmentLength = '\u0005';
    int mask = 23;
    boolean lastBlock = false;
    int position = -1;
    while (packedLength > 0) {
      position++;
      decoded[count++] = decode(
          packed.substring(position, position + segmentLength), mask);
      position += segmentLength;
      if (position < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      segmentLength = '\u0007';
      position = -1;
      mask = 44;
      lastBlock = true;
    }
    strings = decoded;
  }

  private static String decode(String segment, int mask) {
    char[] chars = segment.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
      case 0:
        key = 110;
        break;
      case 1:
        key = 71;
        break;
      case 2:
        key = 74;
        break;
      case 3:
        key = 114;
        break;
      case 4:
        key = 57;
        break;
      case 5:
        key = 11;
        break;
      default:
        key = 124;
        break;
      }
      chars[index] = (char) (chars[index] ^ (mask ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
