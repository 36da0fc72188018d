package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid layout with a size per column and per row: a positive size of 1 or more is in pixels, one between 0 and 1
 * a share of the space, -1 fills what is left and -2 takes the preferred size of the cells.
 * A constraint is "column, row" (optionally followed by the horizontal and vertical alignment, l/c/r/f and t/c/b/f)
 * or "column1, row1, column2, row2" for a cell spanning several; a constraint with only a row number, or none,
 * puts the component in the next free cell (of that row).
 */
class GridSizes implements LayoutManager2 {
    private static final double FILL = -1.0;
    private static final double PREFERRED = -2.0;

    private final List<Double> columns = new ArrayList<>();
    private final List<Double> rows = new ArrayList<>();
    private final Map<Component, int[]> cells = new HashMap<>();
    private int hgap;
    private int vgap;
    private int nextColumn;
    private int nextRow;

    GridSizes(double[] columnSizes, double[] rowSizes) {
        for (double size : columnSizes) {
            columns.add(size);
        }
        for (double size : rowSizes) {
            rows.add(size);
        }
    }

    int getColumnCount() {
        return columns.size();
    }

    int getRowCount() {
        return rows.size();
    }

    void insertRow(int row, double size) {
        rows.add(Math.min(row, rows.size()), size);
    }

    /** Appends a row of preferred height and returns its index. */
    int nextRow() {
        rows.add(PREFERRED);
        return rows.size() - 1;
    }

    void setSize(int row, double size) {
        while (rows.size() <= row) {
            rows.add(PREFERRED);
        }
        rows.set(row, size);
    }

    void setGap(int gap) {
        hgap = gap;
        vgap = gap;
    }

    void setHorizontalGap(int gap) {
        hgap = gap;
    }

    void setVerticalGap(int gap) {
        vgap = gap;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        String text = constraints == null ? "" : constraints.toString();
        List<Integer> numbers = new ArrayList<>();
        List<Character> aligns = new ArrayList<>();
        for (String token : text.split(",")) {
            token = token.trim();
            if (token.isEmpty()) {
                continue;
            }
            if (Character.isDigit(token.charAt(0))) {
                numbers.add(Integer.parseInt(token));
            } else {
                aligns.add(Character.toLowerCase(token.charAt(0)));
            }
        }
        char h = aligns.size() > 0 ? aligns.get(0) : 'f';
        char v = aligns.size() > 1 ? aligns.get(1) : 'f';
        int column;
        int row;
        if (numbers.size() >= 2) {
            column = numbers.get(0);
            row = numbers.get(1);
        } else {
            row = numbers.isEmpty() ? nextRow : numbers.get(0);
            column = row == nextRow ? nextColumn : 0;
            while (isTaken(column, row)) {
                column++;
            }
        }
        int lastColumn = numbers.size() >= 4 ? numbers.get(2) : column;
        int lastRow = numbers.size() >= 4 ? numbers.get(3) : row;
        cells.put(comp, new int[] { column, row, lastColumn, lastRow, h, v });
        nextRow = row;
        nextColumn = lastColumn + 1;
        if (nextColumn >= columns.size()) {
            nextColumn = 0;
            nextRow = row + 1;
        }
    }

    private boolean isTaken(int column, int row) {
        for (int[] cell : cells.values()) {
            if (cell[0] <= column && column <= cell[2] && cell[1] <= row && row <= cell[3]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        cells.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        int[] widths = preferred(parent, true);
        int[] heights = preferred(parent, false);
        Insets in = parent.getInsets();
        return new Dimension(sum(widths) + hgap * Math.max(0, widths.length - 1) + in.left + in.right,
                sum(heights) + vgap * Math.max(0, heights.length - 1) + in.top + in.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int[] x = offsets(distribute(parent, true, parent.getWidth() - in.left - in.right), in.left, hgap);
        int[] y = offsets(distribute(parent, false, parent.getHeight() - in.top - in.bottom), in.top, vgap);
        for (Component comp : parent.getComponents()) {
            int[] cell = cells.get(comp);
            if (cell == null || cell[2] >= x.length - 1 || cell[3] >= y.length - 1) {
                continue;
            }
            int left = x[cell[0]];
            int top = y[cell[1]];
            int width = x[cell[2] + 1] - left - hgap;
            int height = y[cell[3] + 1] - top - vgap;
            Dimension pref = comp.getPreferredSize();
            int w = cell[4] == 'f' ? width : Math.min(width, pref.width);
            int h = cell[5] == 'f' ? height : Math.min(height, pref.height);
            int dx = cell[4] == 'c' ? (width - w) / 2 : cell[4] == 'r' ? width - w : 0;
            int dy = cell[5] == 'c' ? (height - h) / 2 : cell[5] == 'b' ? height - h : 0;
            comp.setBounds(left + dx, top + dy, w, h);
        }
    }

    /** The preferred size of each column (or row): the widest (highest) single cell in it. */
    private int[] preferred(Container parent, boolean horizontal) {
        List<Double> sizes = horizontal ? columns : rows;
        int[] result = new int[sizes.size()];
        for (int i = 0; i < result.length; i++) {
            double size = sizes.get(i);
            if (size >= 1) {
                result[i] = (int) size;
            }
        }
        for (Component comp : parent.getComponents()) {
            int[] cell = cells.get(comp);
            int first = cell == null ? -1 : horizontal ? cell[0] : cell[1];
            int last = cell == null ? -1 : horizontal ? cell[2] : cell[3];
            if (first != last || first < 0 || first >= result.length || sizes.get(first) >= 1) {
                continue;
            }
            Dimension pref = comp.getPreferredSize();
            result[first] = Math.max(result[first], horizontal ? pref.width : pref.height);
        }
        return result;
    }

    private int[] distribute(Container parent, boolean horizontal, int space) {
        List<Double> sizes = horizontal ? columns : rows;
        int[] result = preferred(parent, horizontal);
        int free = space - (horizontal ? hgap : vgap) * Math.max(0, result.length - 1);
        int fills = 0;
        for (int i = 0; i < result.length; i++) {
            double size = sizes.get(i);
            if (size > 0 && size < 1) {
                result[i] = (int) (size * free);
            } else if (size == FILL) {
                result[i] = 0;
                fills++;
            }
        }
        int rest = free - sum(result);
        for (int i = 0; i < result.length && fills > 0; i++) {
            if (sizes.get(i) == FILL) {
                result[i] = Math.max(0, rest / fills);
            }
        }
        return result;
    }

    private static int[] offsets(int[] sizes, int start, int gap) {
        int[] result = new int[sizes.length + 1];
        result[0] = start;
        for (int i = 0; i < sizes.length; i++) {
            result[i + 1] = result[i] + sizes[i] + gap;
        }
        return result;
    }

    private static int sum(int[] values) {
        return Arrays.stream(values).sum();
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
