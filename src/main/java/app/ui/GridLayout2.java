package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid like {@link java.awt.GridLayout} (rows or columns 0 mean "as many as needed"), but each column
 * is as wide as its widest cell and each row as high as its highest; extra room is shared out evenly.
 */
class GridLayout2 implements LayoutManager {
    private static final int GAP = 4;
    private final int rows;
    private final int cols;

    GridLayout2(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    /** Column widths followed by row heights of the preferred (or minimum) sizes. */
    private int[][] measure(Container parent, boolean preferred) {
        int n = parent.getComponentCount();
        int r = rows, c = cols;
        if (r > 0)
            c = Math.max(1, (n + r - 1) / r);
        else
            r = Math.max(1, (n + c - 1) / Math.max(1, c));
        int[] widths = new int[c], heights = new int[r];
        for (int i = 0; i < n; i++) {
            Dimension d = preferred ? parent.getComponent(i).getPreferredSize() : parent.getComponent(i).getMinimumSize();
            widths[i % c] = Math.max(widths[i % c], d.width);
            heights[i / c] = Math.max(heights[i / c], d.height);
        }
        return new int[][] {widths, heights};
    }

    private Dimension size(Container parent, boolean preferred) {
        int[][] m = measure(parent, preferred);
        Insets in = parent.getInsets();
        return new Dimension(sum(m[0]) + in.left + in.right, sum(m[1]) + in.top + in.bottom);
    }

    private static int sum(int[] sizes) {
        int total = GAP * Math.max(0, sizes.length - 1);
        for (int s : sizes)
            total += s;
        return total;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        int[][] m = measure(parent, true);
        int[] widths = m[0], heights = m[1];
        Insets in = parent.getInsets();
        int extraW = Math.max(0, parent.getWidth() - in.left - in.right - sum(widths)) / widths.length;
        int extraH = Math.max(0, parent.getHeight() - in.top - in.bottom - sum(heights)) / heights.length;
        int y = in.top;
        for (int row = 0, i = 0; row < heights.length; row++) {
            int x = in.left;
            for (int col = 0; col < widths.length; col++, i++) {
                if (i < parent.getComponentCount())
                    parent.getComponent(i).setBounds(x, y, widths[col] + extraW, heights[row] + extraH);
                x += widths[col] + extraW + GAP;
            }
            y += heights[row] + extraH + GAP;
        }
    }
}
