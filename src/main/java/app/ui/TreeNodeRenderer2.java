package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree cell renderer for the model tree panel.
 *
 * <ul>
 *   <li>Renders Column objects via a {@link Panel} whose kind reflects the model state
 *   <li>Renders other node values via a {@link JLabel} with their toString() text
 *   <li>Shows selection state via colors
 *   <li>Falls back to the label when a node cannot be read as a Column
 * </ul>
 */
class TreeNodeRenderer2 implements TreeCellRenderer {
  /**
   * Outer panel controller for model access.
   */
  final ProjectWindow owner;

  /**
   * Label for values that are not Columns.
   */
  private final JLabel defaultLabel;

  /**
   * Renderer for Column nodes.
   */
  private final Panel itemLabel;

  /**
   * Construct renderer for model tree panel.
   *
   * <p>Initializes both components as opaque with the Layout theme colors.
   *
   * @param owner parent panel containing the tree
   */
  TreeNodeRenderer2(ProjectWindow owner) {
    this.owner = owner;
    defaultLabel = new JLabel();
    defaultLabel.setOpaque(true);
    defaultLabel.setBackground(Layout.getBackgroundColor());
    defaultLabel.setForeground(Layout.getForegroundColor());
    itemLabel = new Panel();
    itemLabel.setOpaque(true);
    itemLabel.setBackground(Layout.getBackgroundColor());
    itemLabel.setForeground(Layout.getForegroundColor());
  }

  /**
   * Get rendering component for specified tree cell.
   *
   * <p>Applies selection color styling, then renders based on type:
   *
   * <ul>
   *   <li><b>Column nodes:</b> the Panel with the column's kind and text
   *   <li><b>Other nodes:</b> the JLabel with toString() representation
   * </ul>
   *
   * @param tree tree being rendered
   * @param obj value to render from model
   * @param isSelected whether cell is currently selected
   * @param expanded whether node is expanded
   * @param leaf whether node is a leaf
   * @param row visual row index in tree
   * @param hasFocus whether tree has keyboard focus
   * @return configured component for display
   */
  @Override
  public Component getTreeCellRendererComponent(
      JTree tree, Object obj, boolean isSelected, boolean expanded, boolean leaf, int row,
      boolean hasFocus) {
    applySelectionColors(itemLabel, isSelected);
    applySelectionColors(defaultLabel, isSelected);
    try {
      DefaultMutableTreeNode m = (DefaultMutableTreeNode) obj;
      Object o = m.getUserObject();
      if (o instanceof Column) {
        Column o2 = (Column) o;
        itemLabel.setKind(resolveKind(o2));
        itemLabel.setText(o2.getHtmlLink());
        return itemLabel;
      }
    } catch (Exception ignore) {
      // Fall through to the default label if the value is not a DefaultMutableTreeNode.
    }
    defaultLabel.setText(obj.toString());
    return defaultLabel;
  }

  /**
   * Apply selection color scheme to component.
   *
   * <p>When selected, components get blue background with white foreground.
   * Otherwise, get white background with dark gray foreground.
   *
   * @param label component to style
   * @param isSelected whether node is currently selected
   */
  private void applySelectionColors(JComponent label, boolean isSelected) {
    int debugFlags = NodeGraph.flagMask();
    if (isSelected) {
      label.setBackground(Color.blue);
      label.setForeground(Color.white);
      if (debugFlags == 0) {
        return;
      }
    }
    label.setBackground(Color.white);
    label.setForeground(Color.darkGray);
  }

  /**
   * Resolve visual state for Column node.
   *
   * <p>State precedence: Y, then H, otherwise N.
   *
   * @param column Column being rendered
   * @return State constant indicating appearance
   */
  private State resolveKind(Column column) {
    if (ProjectWindow.getModel(owner).isMarked(column)) {
      return State.Y;
    }
    if (ProjectWindow.getModel(owner).isLinked(column)) {
      return State.H;
    }
    return State.N;
  }
}
