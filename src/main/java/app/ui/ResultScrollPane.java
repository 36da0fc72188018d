/*
 * Scroll pane whose preferred size comes from WindowUtil.preferredSize called with the
 * ChartStyleCheckTreePanel it was given and 50, not from its view.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class ResultScrollPane extends JScrollPane {
    final ChartStyleCheckTreePanel source;

    ResultScrollPane(Component view, ChartStyleCheckTreePanel panel) {
        super(view);
        source = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtil.preferredSize(source, 50);
    }
}
