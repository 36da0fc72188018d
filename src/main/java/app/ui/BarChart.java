package app.ui;

import java.awt.Color;

/** Horizontal bar chart: one group of bars per row of the table, one bar per series, values along x. */
public class BarChart extends ScaledChart {
    private final double rowHeight;

    public BarChart(ResultTable result) {
        super(result);
        rowHeight = 20.0 + series.size() * 14.0;
        for (int s = 0; s < series.size(); s++) {
            DataSeries ds = series.get(s);
            for (int r = 0; r < rows.size(); r++) {
                double y = 50.0 + r * rowHeight + 10.0 + s * 14.0;
                drawBar(ds.getColor() == null ? Color.GRAY : ds.getColor(), 60.0, y, toPixel(ds.valueAt(r)) - 60.0, 12.0);
            }
        }
        double bottom = 50.0 + rows.size() * rowHeight;
        drawLine(2, Color.BLACK, 60, 45, 60, bottom + 5);
        for (int r = 0; r < rows.size(); r++) {
            drawLabel(rows.getAlias(r), 3, 55, 50.0 + (r + 0.5) * rowHeight);
        }
        drawLine(2, Color.BLACK, 55, bottom, 415, bottom);
        for (int i = 0; i < scale.markCount(); i++) {
            double x = toPixel(scale.markValue(i));
            drawLine(1, Color.BLACK, x, bottom - 5, x, bottom + 5);
            drawLabel(scale.markLabel(i), 1, x, bottom + 10);
        }
    }

    private double toPixel(double value) {
        return 60.0 + 350.0 * share(value);
    }
}
