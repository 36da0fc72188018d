/*
 * Scroll pane whose preferred size comes from WindowUtil.preferredSize called with whichever
 * JPanel it was given and 50, not from its own view.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class ProfileScrollPane extends JScrollPane {
    final JPanel source;

    ProfileScrollPane(Component view, JPanel panel) {
        super(view);
        source = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtil.preferredSize(source, 50);
    }
}
