/*
 * Turns a click on a tree row into a checkbox toggle: when the selected node holds an enabled
 * JCheckBox, its checked state flips and the row is deselected at once, so clicking the same row
 * again toggles it again. The tree is reached through SelectionDialog.getTree and repainted so the
 * renderer shows the new state.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class CheckBoxSelectionListener implements TreeSelectionListener {

  final SelectionDialog dialog;

  CheckBoxSelectionListener(SelectionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void valueChanged(TreeSelectionEvent evt) {
    int flag = WindowUtil.getOtherFlag();
    TreePath[] paths = evt.getPaths();
    if (paths == null) {
      return;
    }
    int pathIndex = 0;
    while (pathIndex < paths.length) {
      try {
        // Deselection events also reach this listener; only added paths are handled, so removing
        // the selection on the next lines does not flip the box back.
        if (evt.isAddedPath(pathIndex)) {
          Object userObj = ((DefaultMutableTreeNode) paths[pathIndex].getLastPathComponent()).getUserObject();
          if (userObj instanceof JCheckBox) {
            JCheckBox userCheckBox = (JCheckBox) userObj;
            if (userCheckBox.isEnabled()) {
              userCheckBox.setSelected(!userCheckBox.isSelected());
            }
          }
          SelectionDialog.getTree(dialog).removeSelectionPath(paths[pathIndex]);
          SelectionDialog.getTree(dialog).repaint();
        }
      } catch (Exception ignored) {
        // Paths that cannot be toggled are skipped.
      }
      pathIndex++;
      // The loop goes past the first path only when flag is 0.
      if (flag != 0) {
        break;
      }
    }
  }
}
