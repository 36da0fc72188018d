/*
 * When rows of the SelectionDialog2 tree are selected, flips the check box held by each newly
 * added node and then removes that path from the selection. A click therefore acts as a toggle and
 * no row stays highlighted. Removing the path fires this listener again, but only with removed
 * paths, which the added-path test skips.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles a check box when its tree node is selected, then clears the selection.
 */
class TreeSelectionToggler implements TreeSelectionListener {
    final SelectionDialog2 dialog;

    private TreeSelectionToggler(SelectionDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // A nonzero flag stops the loop after the first path.
        int flag = WindowUtil.flag();
        TreePath[] paths = event.getPaths();
        int index;

        try {
            if (paths == null) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }

        for (index = 0; index < paths.length; index++) {
            try {
                // Removed paths come from deselection, including the removal made below, so they
                // must not toggle anything.
                if (event.isAddedPath(index)) {
                    Object userObj = ((DefaultMutableTreeNode) paths[index].getLastPathComponent()).getUserObject();
                    if (userObj instanceof JCheckBox) {
                        JCheckBox box = (JCheckBox) userObj;
                        // A disabled box keeps its state, but its row is still deselected.
                        if (box.isEnabled()) {
                            try {
                                box.setSelected(!box.isSelected());
                            } catch (Exception e) {
                                throw e;
                            }
                        }
                    }
                    SelectionDialog2.getTree(dialog).removeSelectionPath(paths[index]);
                    SelectionDialog2.getTree(dialog).repaint();
                }
            } catch (Exception e) {
            }

            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * The marker argument is ignored.
     */
    TreeSelectionToggler(SelectionDialog2 dialog, AccessMarker marker) {
        this(dialog);
    }
}
