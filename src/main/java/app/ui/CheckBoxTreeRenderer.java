/*
 * Draws tree rows. A node whose user object is a JCheckBox or JRadioButton is drawn by that very
 * component, so what is shown is the state the dialog later reads. Any other value, including one
 * that is not a DefaultMutableTreeNode, falls back to a shared opaque label showing
 * val.toString().
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class CheckBoxTreeRenderer implements TreeCellRenderer {

  /**
   * One label serves every non-button row; its text is overwritten on each call before it is
   * returned.
   */
  private final JLabel fallback;

  CheckBoxTreeRenderer() {
    fallback = new JLabel();
    fallback.setOpaque(true);
    fallback.setBackground(Layout.backgroundColor());
    fallback.setForeground(Layout.foregroundColor());
  }

  @Override
  public Component getTreeCellRendererComponent(
      JTree tree,
      Object val,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {

    try {

      DefaultMutableTreeNode rawNode = (DefaultMutableTreeNode)val;
      Object obj = rawNode.getUserObject();

      if (obj instanceof JCheckBox) {
        return (JCheckBox)obj;
      } else if (obj instanceof JRadioButton) {
        return (JRadioButton)obj;
      }
    } catch (Exception ignored) {
      // Nothing to do here
    }

    fallback.setText(val.toString());
    return fallback;
  }
}
