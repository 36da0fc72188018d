/*
 * A scroll pane wrapping a view whose preferred size is whatever Flags.preferredSizeOf gives for
 * the summary panel and 50; the owner is only stored.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SummaryScrollPane extends JScrollPane {
  final ChartModel owner;
  final SelectionTreePanel summary;
  SummaryScrollPane(ChartModel owner, final Component view, SelectionTreePanel summary) {
    super(view);
    this.owner = owner;
    this.summary = summary;
  }
  @Override public Dimension getPreferredSize() {
    return Flags.preferredSizeOf(summary, 50);
  }
}
