/*
 * A scroll pane that asks Flags.preferredSizeOf for the tree panel with 50 to get its preferred
 * size; the owner is just held.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class TreeScrollPane extends JScrollPane {
  final ProjectChooser owner;
  final TreeSelectionPanel tree;
  TreeScrollPane(ProjectChooser owner, final Component view, TreeSelectionPanel tree) {
    super(view);
    this.owner = owner;
    this.tree = tree;
  }
  @Override public Dimension getPreferredSize() {
    return Flags.preferredSizeOf(tree, 50);
  }
}
