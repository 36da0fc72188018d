/*
 * Holds a label, an icon and a value for display; the label wins as text, with the value's own
 * text as fallback.
 */
package app.ui;

import javax.swing.Icon;

public class LabeledItem {
  private String label;
  private Icon icon;
  private Object value;

  public Object getValue() {
    return value;
  }

  public Icon getIcon() {
    return icon;
  }

  public String getLabel() {
    return label;
  }

  @Override
    public String toString() {
      final String title;
      // With both label and value null, the fallback throws NullPointerException.
      if (label != null) {
        title = label;
      }
      else {
        title = value.toString();
      }
      return title;
    }
}
