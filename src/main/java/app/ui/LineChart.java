package app.ui;

import java.awt.Color;

/** Line chart: each series is a line through its values over the rows of the table. */
public class LineChart extends ScaledChart {
    private final double columnWidth = 40.0;

    public LineChart(ResultTable result) {
        super(result);
        for (int s = 0; s < series.size(); s++) {
            DataSeries ds = series.get(s);
            Color color = ds.getColor() == null ? Color.GRAY : ds.getColor();
            for (int r = 0; r < rows.size(); r++) {
                double x = xOf(r);
                double y = toPixel(ds.valueAt(r));
                if (r > 0) {
                    drawLine(2, color, xOf(r - 1), toPixel(ds.valueAt(r - 1)), x, y);
                }
                drawBar(color, x - 3, y - 3, 6, 6);
            }
        }
        double right = 60.0 + rows.size() * columnWidth;
        drawLine(2, Color.BLACK, 55, 400, right + 5, 400);
        for (int r = 0; r < rows.size(); r++) {
            drawLine(1, Color.BLACK, xOf(r), 395, xOf(r), 405);
            drawLabel(rows.getAlias(r), 8, xOf(r), 410, -Math.PI / 2);
        }
        drawLine(2, Color.BLACK, 60, 405, 60, 45);
        for (int i = 0; i < scale.markCount(); i++) {
            double y = toPixel(scale.markValue(i));
            drawLine(1, Color.BLACK, 55, y, 65, y);
            drawLabel(scale.markLabel(i), 4, 50, y);
        }
    }

    private double xOf(int row) {
        return 60.0 + (row + 0.5) * columnWidth;
    }

    private double toPixel(double value) {
        return 400.0 - 350.0 * share(value);
    }
}
