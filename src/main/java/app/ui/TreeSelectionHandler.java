/*
 * Turns clicks in a FilterTree into toggles of its selected FilterOption set instead of a lasting
 * tree selection. Each added path's node sets the scope: a String node toggles every option, a
 * LabelItem node toggles its group from FilterTree.groupMap, and a FilterOption node toggles just
 * itself; the tree selection is then cleared and repainted.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler implements TreeSelectionListener {
    final FilterTree tree;

    TreeSelectionHandler(FilterTree tree) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = e.getPaths();
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            try {
                if (e.isAddedPath(i)) {
                    DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                    Object userObject = node.getUserObject();

                    if (userObject instanceof String) {
                        toggleAllFlags(FilterTree.selectedOf(tree));
                    } else if (userObject instanceof LabelItem) {
                        List<FilterOption> flags = (List<FilterOption>) FilterTree.groupMap().get(userObject);
                        toggleEach(FilterTree.selectedOf(tree), flags);
                    } else if (userObject instanceof FilterOption) {
                        FilterOption flag = (FilterOption) userObject;
                        toggleOne(FilterTree.selectedOf(tree), flag);
                    }
                }
            } catch (Exception ex) {
                // An error for one path is logged so later paths are still handled.
                DebugLog.printObject(ex);
            }

            // Clearing the selection lets the same node be clicked again to toggle back; the
            // removal event that follows carries only removed paths, which isAddedPath skips.
            tree.removeSelectionPaths(tree.getSelectionPaths());
            tree.repaint();
        }
    }

    private void toggleAllFlags(Set<FilterOption> selected) {
        List<FilterOption> all = new ArrayList<>();
        Collections.addAll(all, FilterOption.values());
        if (selected.containsAll(all)) {
            selected.removeAll(all);
        } else {
            selected.addAll(all);
        }
    }

    private void toggleEach(Set<FilterOption> selected, List<FilterOption> flags) {
        // A group counts as on only if all of it is selected, so a partial selection is filled up,
        // not cleared: with 2 of 3 options set, the click adds the third.
        if (selected.containsAll(flags)) {
            selected.removeAll(flags);
        } else {
            selected.addAll(flags);
        }
    }

    private void toggleOne(Set<FilterOption> selected, FilterOption flag) {
        if (selected.contains(flag)) {
            selected.remove(flag);
        } else {
            selected.add(flag);
        }
    }
}
