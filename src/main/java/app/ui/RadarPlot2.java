package app.ui;

import java.awt.Color;

/**
 * A radar plot.
 * 
 * 
 */
public class RadarPlot2 extends ChartBase {
	private final int centerX;
	private final int centerY;
	private final int radius;
	private int delay;
	/**
	 * Table containing the data.
	 */
	private final ResultTable dataset;
	/**
	 * Data set axis used for plotting.
	 */
	private final SortableRows axis;
	/**
	 * Scaling used for the value axis.
	 */
	private final AxisScale values;
	/**
	 * List of data series used for plotting data to the ordered table rows.
	 */
	private final SeriesList series;
	/**
	 * Lowest value mark that is displayed on the value scale.
	 */
	private double minValue;
	/**
	 * Highest value mark that is displayed on the value scale.
	 */
	private double maxValue;
	/**
	 * Radius of the highlighted value mark.
	 */
	private final int markerOffset;

	/**
	 * Creates a new polar chart using the data set specified.
	 * 
	 * @param resultTable Data set containing values to be used for plotting.
	 * @throws java.lang.IllegalArgumentException Thrown if the data set
	 *           contains less than 3 rows.
	 */
	public RadarPlot2(ResultTable resultTable)
			throws IllegalArgumentException {
		super();

		// Check data dimensions
		if (resultTable.getTable().size() < 3) {
			ErrorDialogs.showInfo(
					Messages.get(strings[1]), Messages.get(strings[0]));
			throw new IllegalArgumentException();
		}

		// Create polar plot
		this.dataset = resultTable;
		axis = resultTable.getTable();
		values = resultTable.getScale();
		series = resultTable.getColumns();
		centerX = 0;
		centerY = 0;
		radius = 150;
		delay = 5100;

		minValue = values.markValue(0);
		maxValue = values.markValue(values.markCount() - 1);
		if (values.isLogScale()) {
			minValue = Math.log(minValue);
			maxValue = Math.log(maxValue);
		}
		markerOffset = toRadius(values.markValue(dataset.getCount()));

		drawGrid();
		drawScale();
		drawSeries();
	}

	/**
	 * Draws the radial grid lines. Labels the grid lines using the row labels of
	 * the table.
	 */
	private void drawGrid() {
		// Draw the highlighted value mark
		if (Math.abs(markerOffset) > 1)
			drawRay(2, Color.DARK_GRAY, centerX, centerY, markerOffset);

		// Create labels list
		final int size = axis.size();
		double[] labelX = new double[size];
		double[] labelY = new double[size];

		// Draw grid lines
		double angle = Math.PI / 2;
		double deltaAngle = 2 * Math.PI / size;
		for (int i = 0; i < size; i++) {
			final double cos = Math.cos(angle);
			final double sin = Math.sin(angle);
			final double x = (radius + 5) * cos;
			final double y = (radius + 5) * sin;
			drawLine(1, Color.DARK_GRAY, centerX, centerY, centerX + x, centerY
					- y);
			labelX[i] = (radius + 20) * cos;
			labelY[i] = (radius + 20) * sin;
			angle -= deltaAngle;
		}

		// Correct overlaps
		// Upwards pass
		int i = 0;
		while (labelY[i] > 0)
			i++;

		for (int n = i - 1; n >= 0; n--)
			labelY[n] = Math.max(labelY[n], labelY[n + 1] + 20);
		while (labelX[i] > 0) {
			labelY[i] = Math.min(labelY[i], labelY[i - 1] - 20);
			i++;
		}
		while (i < size && labelY[i] < 0)
			i++;

		// Downwards pass
		for (int n = i; n + 1 < size && labelX[n] < 0; n--)
			labelY[n] = Math.min(labelY[n], labelY[n + 1] - 20);
		for (int n = i; n < labelX.length; n++)
			labelY[n] = Math.max(labelY[n], labelY[n - 1] + 20);

		// Draw the labels
		for (i = 0; i < size; i++) {
			if (labelX[i] >= 0)
				drawLabel(axis.getRow(i), 7,
						centerX + labelX[i], centerY - labelY[i]);
			else
				drawLabel(axis.getRow(i), 3, centerX
						+ labelX[i], centerY - labelY[i]);
		}
		angle -= deltaAngle;
	}

	/**
	 * Draws the markings on the value axis.
	 */
	private void drawScale() {
		for (int i = 0; i < values.markCount(); i++) {
			int mark = toRadius(values.markValue(i));
			if (i != dataset.getCount())
				drawRay(1, Color.DARK_GRAY, centerX, centerY, mark);
			drawLabel(values.markLabel(i), 4, centerX - 5,
					centerY - mark - 5);
		}
	}

	/**
	 * Draws the data series.
	 */
	private void drawSeries() {
		for (int i = 0; i < series.size(); i++) {
			DataSeries currSeries = series.get(i);
			drawPolygon(currSeries, currSeries.getColor());
		}
	}

	/**
	 * Draws a closed path of data points, adding the first point at the end.
	 * 
	 * @param series Data series to draw.
	 * @param color Line color.
	 */
	private void drawPolygon(DataSeries series, Color color) {
		try {
			int startValue = toRadius(series.valueAt(0));
			double startX = centerX;
			double startY = centerY - startValue;
			int size = axis.size();
			double angle = Math.PI / 2;
			double deltaAngle = 2 * Math.PI / size;
			for (int i = 1; i <= size; i++) {
				angle -= deltaAngle;
				// A failing point is logged and the path goes on
				try {
					int value = toRadius(series.valueAt(i % size));
					double x = centerX + value * Math.cos(angle);
					double y = centerY - value * Math.sin(angle);

					drawLine(3, color, startX, startY, x, y);

					startX = x;
					startY = y;
				} catch (Exception e) {
					DebugLog.passThrough(e);
				}
			}
		} catch (Exception e) {
			DebugLog.passThrough(e);
		}
	}

	/**
	 * Converts a data value to a radial distance from the plot center.
	 * 
	 * @param value Data value to be converted.
	 * @return Radial distance in pixels.
	 */
	private int toRadius(double value) {
		// Convert to log if scale is linear
		if (values.isLogScale())
			value = Math.log(value);

		// Normalize if within bounds
		if (value <= minValue)
			return 0;
		if (value >= maxValue)
			return radius;

		return (int) Math.round(radius
				* ((value - minValue) / (maxValue - minValue)));
	}

	private final static int ratio;
	private static final String strings[];
	// Decode the obfuscated string table
	static {
		String keyStrings[] = new String[2];
		java.util.Arrays.fill(keyStrings, "");
		String cipherText = "";
		int position = cipherText.length();
		int currPos = -1;
		int currCipher = 19;
		int stringCount = 0;
		for (; position > 0;) {
			char[] tempArray = cipherText.substring(++currPos, currPos
					+ currCipher).toCharArray();
			int keyPos = 0;
			do {
				int key;
				switch (keyPos % 7) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 106;
					break;
				case 4:
					key = 33;
					break;
				case 5:
					key = 5;
					break;
				default:
					key = 50;
					break;
				}
				tempArray[keyPos] = (char) (tempArray[keyPos] ^ (45 ^ key));
				keyPos++;
			} while (keyPos < tempArray.length);
			keyStrings[stringCount++] = new String(tempArray).intern();
			if ((currPos += currCipher) >= position)
				break;
			currCipher = cipherText.charAt(currPos);
		}
		strings = keyStrings;
		ratio = (int) Math.round(16.18);
	}

}
