/*
 * A scroll pane that sizes itself through Flags.preferredSizeOf on the section tree with 50,
 * ignoring the wrapped view's own size.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane extends JScrollPane {
  final Component owner;
  final SelectionTree section;
  SizedScrollPane(Component owner, final Component view, SelectionTree section) {
    super(view);
    this.owner = owner;
    this.section = section;
  }

  @Override
  public Dimension getPreferredSize() {
    return Flags.preferredSizeOf(section, 50);
  }
}
