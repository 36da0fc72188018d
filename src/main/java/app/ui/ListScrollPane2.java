/*
 * Scroll pane whose preferred size comes from WindowUtil.preferredSize called with the
 * ChartStyleTreePanel it was given and 50, not from its view.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class ListScrollPane2 extends JScrollPane {
    final ChartStyleTreePanel source;

    ListScrollPane2(Component view, ChartStyleTreePanel panel) {
        super(view);
        source = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtil.preferredSize(source, 50);
    }
}
