/*
 * A scroll pane that wraps a view but takes its preferred size from Flags.preferredSizeOf on the
 * summary panel with 50; the owner is just kept.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ReportScrollPane extends JScrollPane {
  final ChartModel owner;
  final SelectionTreePanel summary;
  ReportScrollPane(ChartModel owner, final Component view, SelectionTreePanel summary) {
    super(view);
    this.owner = owner;
    this.summary = summary;
  }
  @Override public Dimension getPreferredSize() {
    return Flags.preferredSizeOf(summary, 50);
  }
}
