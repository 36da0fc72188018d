/*
 * Draws a bar chart from a ResultTable entirely inside the constructor: the bars for every series
 * first, then the X axis, then the Y axis. Each X entry gets a column 20 pixels wide plus 14 per
 * series, starting after a 60-pixel left margin. Values map linearly, in log space when the scale
 * is logarithmic, between the first and last scale marks, onto pixel rows 400 at the bottom and 50
 * at the top. Bars grow up or down from a baseline row.
 */
package app.ui;

import java.awt.Color;

public class GraphRenderer extends ChartBase {

	private double columnWidth;
	private int plotWidth;
	private int plotBottom = 400;
	private final int baseline;
	private final SortableRows xAxis;
	private final AxisScale scale;
	private final SeriesList seriesList;
	private double minValue;
	private double maxValue;

	public GraphRenderer(ResultTable results) {
		xAxis = results.getTable();
		scale = results.getScale();
		seriesList = results.getColumns();
		// Example: 3 series give 20 + 3*14 = 62 pixels per column, so 5 rows give a plotWidth of
		// 60 + 5*62 = 370.
		columnWidth = 20.0 + seriesList.count() * 14.0;
		plotWidth = roundToInt(60.0 + xAxis.size() * columnWidth);
		plotBottom = plotWidth;
		minValue = scale.markValue(0);
		maxValue = scale.markValue(scale.markCount() - 1);
		// The range ends are converted to logarithms once here, because scaleToPixel takes the
		// logarithm of each value and must compare in the same space.
		if (scale.isLogScale()) {
			minValue = Math.log(minValue);
			maxValue = Math.log(maxValue);
		}
		// The baseline is the pixel row of the scale mark at index results.getCount().
		baseline = scaleToPixel(scale.markValue(results.getCount()));
		drawSeries();
		drawXAxis();
		drawYAxis();
	}

	private void drawXAxis() {
		boolean compact = isCompact();
		drawLine(2, Color.BLACK, 55, baseline, 60 + columnWidth * xAxis.size() + 5, baseline);
		for (int i = 0; i < xAxis.size(); i++) {
			int x = roundToInt(60 + columnWidth * i);
			drawLine(1, Color.BLACK, x + columnWidth, baseline - 5, x + columnWidth, baseline + 5);
			// Each label is rotated a quarter turn and drawn at the column's left edge, 10 pixels
			// above the baseline; in compact mode only the first column gets a tick and a label.
			drawLabel(xAxis.getAlias(i), 8, x, baseline - 10, -Math.PI / 2);
			if (compact)
				break;
		}
	}

	private void drawYAxis() {
		boolean wide = isWide();
		// This line spans rows 405 to 45, which is the 400..50 plotting range plus 5 pixels at
		// each end.
		drawLine(2, Color.BLACK, 60, 405, 60, 45);
		for (int i = 0; i < scale.markCount(); i++) {
			int y = scaleToPixel(scale.markValue(i));
			drawLine(1, Color.BLACK, 55, y, 65, y);
			drawLabel(scale.markLabel(i), 4, 50, y);
			// Unless the chart is wide, only the first scale mark is drawn.
			if (!wide)
				break;
		}
	}

	private void drawSeries() {
		boolean compact = isCompact();
		for (int i = 0; i < seriesList.count(); i++) {
			DataSeries series = seriesList.get(i);
			drawSeriesBars(i, series, series.getColor());
			if (compact)
				break;
		}
	}

	private void drawSeriesBars(int seriesIndex, DataSeries series, Color color) {
		boolean compact = isCompact();
		for (int i = 0; i < xAxis.size(); i++) {
			try {
				// x is the 60 margin, plus the column start, plus a 20 offset, plus 14 per series.
				// The 12-pixel bar width leaves a 2-pixel gap. Example: column 2, series 1, column
				// width 62 gives 60+124+20+14 = 218.
				int x = roundToInt(60 + i * columnWidth + 20 + seriesIndex * 14);
				int y = scaleToPixel(series.valueAt(i));
				// A smaller y is higher on screen, so a bar above the baseline spans from y down
				// to the baseline, and otherwise it spans from the baseline down to y. Any
				// exception from valueAt or drawing is swallowed, and that entry gets no bar.
				if (y < baseline) {
					drawBar(color, x, y, 12, baseline - y);
					if (!compact)
						continue;
				}
				drawBar(color, x, baseline, 12, y - baseline);
			} catch (Exception e) {
			}
			if (compact)
				break;
		}
	}

	/**
	 * Values at or below the minimum clamp to row 400, and values at or above the maximum clamp to
	 * row 50. Example: range 0..100 and value 25 gives 400 - 350*0.25 = 312.5, which rounds to
	 * 313.
	 */
	private int scaleToPixel(double value) {
		if (scale.isLogScale())
			value = Math.log(value);
		if (value <= minValue)
			return 400;
		if (value >= maxValue)
			return 50;
		else
			return roundToInt(400.0 - 350 * ((value - minValue) / (maxValue - minValue)));
	}

	private int roundToInt(double value) {
		return (int) Math.round(value);
	}

	private static final int PADDING = (int) Math.round(16.18);
}
