package app.ui;

import java.awt.Color;
import java.awt.Font;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/** Shared sizes and colours of the tables and trees: row height, cell padding, tree cell colours. */
final class Layout {
    private static final int PADDING = 2;

    private Layout() {
    }

    /** A row tall enough for the table font plus a little padding. */
    static int getRowHeight() {
        Font font = UIManager.getFont("Table.font");
        JLabel probe = new JLabel();
        return probe.getFontMetrics(font != null ? font : probe.getFont()).getHeight() + 2 * PADDING;
    }

    static int rowHeight() {
        return getRowHeight();
    }

    static int getMinRowHeight() {
        return getRowHeight();
    }

    static Border createCellBorder() {
        return BorderFactory.createEmptyBorder(0, PADDING, 0, PADDING);
    }

    static Border getCellBorder() {
        return createCellBorder();
    }

    static Color getBackground() {
        return UIManager.getColor("Tree.textBackground");
    }

    static Color getForeground() {
        return UIManager.getColor("Tree.textForeground");
    }

    static Color background() {
        return getBackground();
    }

    static Color foreground() {
        return getForeground();
    }

    static Color backgroundColor() {
        return getBackground();
    }

    static Color foregroundColor() {
        return getForeground();
    }

    static Color getBackgroundColor() {
        return getBackground();
    }

    static Color getForegroundColor() {
        return getForeground();
    }
}
