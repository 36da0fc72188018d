/*
 * Specializes OptionItem so that its description, display name and source name are fixed strings
 * built once in the constructor, not computed on demand. The title combines the describe() text of
 * the item OptionCatalog holds under the given index with this node's name and label, and the
 * source name reuses that title.
 */
package app.ui;

/**
 * Option item whose texts are built from the item registered under its index.
 */
public class LinkedTypeNode extends OptionItem {

  private final String title;
  private final String description;
  private final String sourceName;

  public LinkedTypeNode(String name, String label, OptionItem parent, int index) {
    super(name, label, parent, index);
    // An item must already be registered under this index, because a null lookup makes the
    // describe() call below throw.
    OptionItem item = OptionCatalog.findByIndex(index);
    this.title = String.format(formats[1], item.describe(), name, label);
    this.sourceName = title;
    this.description = String.format(formats[0], name);
  }

  @Override
  public String describe() {
    return description;
  }

  @Override
  public String getDisplayName() {
    return title;
  }

  @Override
  public String getSourceName() {
    return sourceName;
  }

  @Override
  public String toString() {
    return sourceName;
  }

  /**
   * Format patterns: entry 0 builds the description from the name, and entry 1 builds the title.
   */
  private static final String[] formats;

  // decodes the string table of this class
  static {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = 4;
    int pos = -1;
    // Each pass XORs a chunk of characters with a key cycling over seven values and stores it as
    // the next entry. The character after the chunk gives the next chunk's length.
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 94;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 9;
            break;
          case 3:
            mask = 9;
            break;
          case 4:
            mask = 19;
            break;
          case 5:
            mask = 76;
            break;
          default:
            mask = 123;
            break;
        }
        chars[k] = (char) (chars[k] ^ (116 ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    formats = decoded;
  }
}
