/*
 * Item values whose numbers are computed from a unit path node rather than read from the stored
 * per-track table. Instances come from of(), which takes the node and key from the path node
 * itself, and that path node then takes part in equality, hashing and the text label.
 */
package app.ui;

import java.util.Objects;

public class FormulaValues extends CellValues {
  private static final String pattern;
  /** Item path. */
  private final PathNode formula2;
  /** Cached value for toString(). */
  private String text;

  static {
    pattern = unmask("");
  }

  /**
   * Each character is XORed with 112 combined with a salt that repeats every seven positions.
   */
  private static String unmask(String data) {
    char[] chars = data.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int salt;
      switch (index % 7) {
        case 0:
          salt = 62;
          break;
        case 1:
          salt = 105;
          break;
        case 2:
          salt = 121;
          break;
        case 3:
          salt = 79;
          break;
        case 4:
          salt = 63;
          break;
        case 5:
          salt = 31;
          break;
        default:
          salt = 80;
          break;
      }
      chars[index] = (char) (chars[index] ^ (112 ^ salt));
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * Construct a datum for a unit path node.
   * @param node the node containing the item.
   * @param key the item key.
   * @param formula the path reference
   */
  private FormulaValues(Account node, Key key, PathNode formula) {
    super(node, key);
    formula2 = formula;
  }

  /**
   * Instantiate a value for an unit path node.
   * @param source the path ref
   * @return the constructed datum
   */
  public static FormulaValues of(PathNode source) {
    Account aNode = source.getItem();
    Key key = source.getSource();
    return new FormulaValues(aNode, key, source);
  }

  @Override
  public String toString() {
    if (text == null) {
      // Built once and then cached; reset() clears only the parent's description, so a later node
      // or key change leaves this text unchanged.
      text = String.format(pattern, node.getName(), formula2, key.getName());
    }
    return text;
  }

  @Override
  public int hashCode() {
    // Recomputed on every call instead of cached; if node, key or formula2 throws, the error goes
    // to DebugLog and the partial hash is returned.
    int hash = 0;
    try {
      hash = 31 * node.hashCode() + key.hashCode();
      hash = 31 * hash + formula2.hashCode();
    }
    catch (Exception e) {DebugLog.passThrough(e);}
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Requiring the exact class means a plain CellValues never equals a FormulaValues.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final FormulaValues other = (FormulaValues) obj;
    if (!Objects.equals(this.node, other.node)) {
      return false;
    }
    if (!Objects.equals(this.key, other.key)) {
      return false;
    }
    if (!Objects.equals(this.formula2, other.formula2)) {
      return false;
    }
    return true;
  }

  @Override
  public CellResult getValue(Track t) {
    // Stored values are ignored; the result is scaled by 100 and truncated, so 1.237 gives 123 and
    // -0.5 gives -50.
    double vt = formula2.computeValueAt(t, -1);
    return CellResult.of((int) (vt * 100));
  }

  @Override
  public PathNode getFormula() {
    return formula2;
  }

  }
