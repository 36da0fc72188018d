package app.ui;

import java.awt.Color;
import java.util.Arrays;
import java.util.Comparator;

/** Rank chart: for each row of the table the series are ranked by value; each series is a line through its ranks. */
public class RankChart extends ChartBase {
    private final SortableRows rows;
    private final SeriesList series;
    private final double columnWidth = 60.0;
    private final double rankHeight = 30.0;

    public RankChart(ResultTable result) {
        rows = result.getTable();
        series = result.getColumns();
        int n = rows.size();
        int m = series.size();
        int[][] rank = new int[m][n];
        for (int r = 0; r < n; r++) {
            final int row = r;
            Integer[] order = new Integer[m];
            for (int s = 0; s < m; s++) {
                order[s] = s;
            }
            Arrays.sort(order, Comparator.comparingDouble((Integer s) -> series.get(s).valueAt(row)).reversed());
            for (int k = 0; k < m; k++) {
                rank[order[k]][r] = k;
            }
        }
        for (int s = 0; s < m; s++) {
            DataSeries ds = series.get(s);
            Color color = ds.getColor() == null ? Color.GRAY : ds.getColor();
            for (int r = 0; r < n; r++) {
                if (r > 0) {
                    drawLine(3, color, xOf(r - 1), yOf(rank[s][r - 1]), xOf(r), yOf(rank[s][r]));
                }
                drawCircle(2, color, xOf(r), yOf(rank[s][r]), 5);
            }
            if (n > 0) {
                drawLabel(ds.getName(), 7, xOf(n - 1) + 12, yOf(rank[s][n - 1]));
            }
        }
        for (int k = 0; k < m; k++) {
            drawLabel(String.valueOf(k + 1), 3, 50, yOf(k));
        }
        double bottom = yOf(m - 1) + rankHeight / 2;
        for (int r = 0; r < n; r++) {
            drawLabel(rows.getAlias(r), 8, xOf(r), bottom + 10, -Math.PI / 2);
        }
    }

    private double xOf(int row) {
        return 80.0 + row * columnWidth;
    }

    private double yOf(int rank) {
        return 50.0 + rank * rankHeight;
    }
}
