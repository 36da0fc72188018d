/*
 * A scroll pane whose preferred size comes from Flags.preferredSizeOf applied to the table panel
 * with 50 rather than from its view.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class TableScrollPane extends JScrollPane {
  final ImportDialog owner;
  final TreeSelectPanel table;
  TableScrollPane(ImportDialog owner, final Component view, TreeSelectPanel table) {
    super(view);
    this.owner = owner;
    this.table = table;
  }
  @Override public Dimension getPreferredSize() {
    return Flags.preferredSizeOf(table, 50);
  }
}
