package app.ui;

import javax.swing.Icon;

public class TreeLabel {
  /** Label formats. */
  private static final String [] labelFormats;
  /** The value. */
  private CellValues value;
  /** The formula. Used for path nodes. */
  private PathNode formula;
  /** The label. */
  private final String label;

  static {
    String[] table = new String[2];
    java.util.Arrays.fill(table, "");
    int count = 0;
    String data = "";
    int length = '\u0007';
    int pos = -1;
    if (data.length() > 0) do {
      pos++;
      table[count++] = unmask(data.substring(pos, pos + length));
      pos += length;
      if (pos < data.length()) {
        length = data.charAt(pos);
      }
    } while (pos < data.length());
    labelFormats = table;
  }

  private static String unmask(String chunk) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int salt;
      switch (index % 7) {
        case 0:
          salt = 53;
          break;
        case 1:
          salt = 114;
          break;
        case 2:
          salt = 126;
          break;
        case 3:
          salt = 40;
          break;
        case 4:
          salt = 28;
          break;
        case 5:
          salt = 32;
          break;
        default:
          salt = 68;
          break;
      }
      chars[index] = (char) (chars[index] ^ (110 ^ salt));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  TreeLabel(CellValues second) {
    value = second;
    label = second.getKey().toString();
  }

  TreeLabel(PathNode ref) {
    formula = ref;
    label = formatLabel(ref);
  }

  /**
   * Formats the label for a formula.
   * @param ref the formula node
   * @return the formatted label.
   */
  private String formatLabel(PathNode ref) {
    final String label;
    if (ref.getStep() == null) {
      label = String.format(labelFormats[0], ref.getKey().getLabel(), ref.getChain().getLabel());
    }
    else {
      final String prefix = formatLabel(ref.getParent());
      label = String.format(labelFormats[1], prefix, ref.getSource().getName(), ref.getChain().getLabel());
    }
    return label;
  }

  /**
   * Accessor.
   */
  public CellValues getValue() {
    return value;
  }

  public PathNode getFormula() {
    return formula;
  }

  @Override
  public String toString() {
    return label;
  }

  public Icon getIcon() {
    final Icon icon;
    if (value != null && value.getFormula() == null) {
      icon = Icons.getPauseIcon();
    }
    else {
      icon = Icons.getStarIcon();
    }
    return icon;
  }

  }
