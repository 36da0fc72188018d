/*
 * Scroll pane whose preferred size comes from WindowUtil.preferredSize called with the
 * ItemTreePanel it was given and 50, not from its view.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class ConfigScrollPane extends JScrollPane {
    final ItemTreePanel source;

    ConfigScrollPane(Component view, ItemTreePanel panel) {
        super(view);
        source = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtil.preferredSize(source, 50);
    }
}
