package app.ui;

import java.awt.Color;

/** Stacked area chart: over the series of the table the rows are piled up, each row a filled band. */
public class AreaChart extends ChartBase {
    private final SortableRows rows;
    private final SeriesList series;
    private final double columnWidth = 42.0;
    private final double maxTotal;

    public AreaChart(ResultTable result) {
        rows = result.getTable();
        series = result.getColumns();
        AxisScale scale = result.getScale();
        int n = series.size();
        double[] base = new double[n];
        double most = 0.0;
        for (int s = 0; s < n; s++) {
            double total = 0.0;
            for (int r = 0; r < rows.size(); r++) {
                total += Math.max(0.0, series.get(s).valueAt(r));
            }
            most = Math.max(most, total);
        }
        maxTotal = most > 0.0 ? most : 1.0;
        ColorCycle cycle = new ColorCycle();
        for (int r = 0; r < rows.size() && n > 0; r++) {
            int[] xs = new int[2 * n];
            int[] ys = new int[2 * n];
            for (int s = 0; s < n; s++) {
                double top = base[s] + Math.max(0.0, series.get(s).valueAt(r));
                xs[s] = (int) Math.round(xOf(s));
                ys[s] = (int) Math.round(toPixel(top));
                xs[2 * n - 1 - s] = xs[s];
                ys[2 * n - 1 - s] = (int) Math.round(toPixel(base[s]));
                base[s] = top;
            }
            paintPolygon(cycle.next(), xs, ys);
        }
        drawLine(2, Color.BLACK, 55, 400, 60.0 + n * columnWidth + 5, 400);
        for (int s = 0; s < n; s++) {
            drawLine(1, Color.BLACK, xOf(s), 395, xOf(s), 405);
            drawLabel(series.get(s).getName(), 8, xOf(s), 410, -Math.PI / 2);
        }
        drawLine(2, Color.BLACK, 60, 405, 60, 45);
        drawLine(1, Color.BLACK, 55, 50, 65, 50);
        drawLabel(scale.markLabel(scale.markCount() - 1), 4, 50, 50);
    }

    private double xOf(int column) {
        return 60.0 + (column + 0.5) * columnWidth;
    }

    private double toPixel(double value) {
        return 400.0 - 350.0 * Math.min(1.0, value / maxTotal);
    }
}
