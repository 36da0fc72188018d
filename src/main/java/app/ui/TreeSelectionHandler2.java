/*
 * Listens for selection changes in the owner's tree. Each newly added node whose user object is an
 * Item3 is passed to TreeSelectionPanel.setSelectedOf, and then the tree's whole selection is
 * cleared and the tree repainted.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler2 implements TreeSelectionListener {
    final TreeSelectionPanel owner;

    TreeSelectionHandler2(TreeSelectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        int state = WindowUtil.getState();
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }

        int index = 0;
        while (index < paths.length) {
            try {
                // With a non-zero state the method returns on the first path and skips the
                // selection clearing at the end; with an empty paths array the loop is skipped and
                // clearing still runs.
                if (state != 0) {
                    return;
                }

                if (event.isAddedPath(index)) {
                    Object userObject = ((DefaultMutableTreeNode) paths[index].getLastPathComponent()).getUserObject();

                    try {
                        if (userObject instanceof Item3) {
                            TreeSelectionPanel.setSelectedOf(this.owner, (Item3) userObject);
                        }
                    } catch (Exception e) {
                        throw unwrap(e);
                    }
                }
            } catch (Exception e) {
                // A failure on one path, including the rethrown inner exception, goes to
                // DebugLog.passThrough, and the loop goes on with the next path.
                DebugLog.passThrough(e);
            }

            ++index;
            if (state != 0) {
                break;
            }
        }

        TreeSelectionPanel.treeOf(this.owner).removeSelectionPaths(TreeSelectionPanel.treeOf(this.owner).getSelectionPaths());
        TreeSelectionPanel.treeOf(this.owner).repaint();
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
