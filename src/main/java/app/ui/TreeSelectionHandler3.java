package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/// Listens to tree selection changes and refreshes the selected column nodes.
///
/// Passes newly selected columns to the panel's tree, repaints the affected
/// nodes and then clears the selection.
class TreeSelectionHandler3 implements TreeSelectionListener {

  /**
   * Reference to panel coordinating this handler with tree and model.
   */
  final TreePanel owner;

  /**
   * Create handler for tree selection changes.
   *
   * @param owner parent panel managing the tree
   */
  private TreeSelectionHandler3(TreePanel owner) {
    this.owner = owner;
  }

  /**
   * Handle selection change event and update node display.
   *
   * <p>Each newly selected column is passed to the tree, its node is refreshed, and
   * afterwards all nodes are deselected.
   *
   * @param e selection event describing what changed
   */
  @Override
  public void valueChanged(TreeSelectionEvent e) {
    int debug = NodeGraph.getFlags();
    TreePath[] paths = e.getPaths();
    if (paths != null) {
      for (int i = 0; i < paths.length; i++) {
        if (debug == 0) {
          return;
        }
        try {
          // Handle only selected (added) paths; deselected paths are ignored.
          if (e.isAddedPath(i)) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            Object pathComponent = node.getUserObject();
            if (pathComponent instanceof Column) {
              TreePanel.getTree(owner).refreshNode((Column) pathComponent);
            }
            TreePanel.getTreeModel(owner).nodeChanged(node);
          }
        } catch (Exception ex) {
          DebugLog.printObject(ex);
        }
      }
      // Clear the selection once it has been handled.
      TreePanel.getTree(owner).removeSelectionPaths(TreePanel.getTree(owner).getSelectionPaths());
      TreePanel.getTree(owner).repaint();
    }
  }
}
