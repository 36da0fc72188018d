package app.ui;

import java.awt.Color;

/**
 * Radar plot drawing values as wedges.
 * 
 * 
 */
public class RadarWedgePlot extends ChartBase {
	/**
	 * Center X coordinate in the plot area.
	 */
	private final int centerX;
	/**
	 * Center Y coordinate in the plot area.
	 */
	private final int centerY;
	/**
	 * Length in pixels of the all axes in the plot.
	 */
	private final int radius;
	/**
	 * Table containing the data set to be plotted.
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
	private int delay;

	/**
	 * Creates a new radar plot drawing wedges. Displays a warning if the
	 * dimension of the data set is smaller than 3.
	 * 
	 * @param resultTable Data set to be plotted. Must contain at least three
	 *          rows.
	 * @throws java.lang.IllegalArgumentException Thrown if the data set contains
	 *           less than 3 rows.
	 */
	public RadarWedgePlot(ResultTable resultTable)
			throws IllegalArgumentException {
		super();

		// Check data dimensions
		if (resultTable.getTable().size() < 3) {
			ErrorDialogs.showInfo(Messages.get(strings[1]), Messages.get(strings[0]));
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
		delay = 500;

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
		for (int i = 0; i < series.size(); i++)
			drawWedge(i);
	}

	/**
	 * Draws the wedges of a single data series.
	 */
	private void drawWedge(int serial) {
		DataSeries currSeries = series.get(serial);
		Color color = currSeries.getColor();
		int size = axis.size();
		double angle = 2 * Math.PI / size;
		double padAngle = angle / 2 / series.size();

		// Drawing errors end the series silently
		try {
			for (int i = 0; i < size; i++) {
				int value = toRadius(currSeries.valueAt(i % size));

				double start = Math.PI / 2 - i * angle - serial * padAngle;
				final double rotate = start - padAngle;
				drawSector(color, centerX, centerY, value, start, rotate);
			}
		} catch (Exception e) {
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
		while (position > 0) {
			char[] tempArray = cipherText.substring(++currPos, currPos
					+ currCipher).toCharArray();
			int keyPos = 0;
			do {
				int key;
				switch (keyPos % 7) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 98;
					break;
				case 4:
					key = 1;
					break;
				case 5:
					key = 95;
					break;
				default:
					key = 105;
					break;
				}
				tempArray[keyPos] = (char) (tempArray[keyPos] ^ (18 ^ key));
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
