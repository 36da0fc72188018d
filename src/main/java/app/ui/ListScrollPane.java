/*
 * A scroll pane whose preferred size comes from Flags.preferredSizeOf for the given list and 50,
 * not from the wrapped view; owner is only stored.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ListScrollPane extends JScrollPane {
  final ReportContext owner;
  final TreePanel list;
  ListScrollPane(ReportContext owner, final Component view, TreePanel list) {
    super(view);
    this.owner = owner;
    this.list = list;
  }
  @Override public Dimension getPreferredSize() {
    return Flags.preferredSizeOf(list, 50);
  }
}
