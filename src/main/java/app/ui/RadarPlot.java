/*
 * Draws a radar chart from a ResultTable: each table row is a spoke, each series becomes a polygon
 * and each scale mark becomes a ring with a label. The constructor rejects fewer than three rows,
 * reads the axes, scale and series, and takes the value range from the first and last scale marks,
 * in log space when the scale is logarithmic. It then draws series polygons, spokes with their
 * labels, and rings with their labels, in that order. Every drawing step turns values into
 * distances from the centre through valueToRadius.
 */
package app.ui;

import java.awt.Color;

public class RadarPlot extends ChartBase {
  private final int centerX;
  private final int centerY;
  private final int radius;
  private int limit;
  private static final int scale = (int) Math.round(16.18);
  private final ResultTable settings;
  private final SortableRows axes;
  private final AxisScale valueAxis;
  private final SeriesList dataset;
  private double minValue;
  private double maxValue;
  /**
   * Ring radius for the scale mark at index settings.getCount(); drawSpokes draws it thicker and
   * drawAxisLabels skips its thin ring.
   */
  private final int highlightRadius;

  public RadarPlot(final ResultTable settings) throws IllegalArgumentException {
    // Fewer than three rows shows an info dialog and throws before any field is set.
    if (settings.getTable().size() < 3) {
      ErrorDialogs.showInfo(Messages.get(messages[0]), Messages.get(messages[1]));
      throw new IllegalArgumentException();
    }
    try {
      this.settings = settings;
      axes = settings.getTable();
      valueAxis = settings.getScale();
      dataset = settings.getColumns();
      centerX = 0;
      centerY = 0;
      radius = 150;
      limit = 500;
      // The scale marks are read as ascending, so mark 0 is the minimum; both bounds are logged
      // here because valueToRadius logs its input before comparing.
      minValue = valueAxis.markValue(0);
      maxValue = valueAxis.markValue(valueAxis.markCount() - 1);
      if (valueAxis.isLogScale()) {
        minValue = Math.log(minValue);
        maxValue = Math.log(maxValue);
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
    // Must come after minValue and maxValue are set, since valueToRadius reads them.
    highlightRadius = valueToRadius(valueAxis.markValue(settings.getCount()));
    drawSeries();
    drawSpokes();
    drawAxisLabels();
  }

  private void drawSpokes() {
    // A highlight mark at or below minValue maps to radius 0, so no ring is drawn for it.
    if (Math.abs(highlightRadius) > 1) {
      try {
        drawCircle(2d, Color.DARK_GRAY, centerX, centerY, highlightRadius);
      } catch (Exception e) {
        throw e;
      }
    }

    int axisCount = axes.size();
    // Spokes start at the top and go clockwise as the angle falls; subtracting the sine from
    // centerY puts a positive sine above the centre.
    double angle = Math.PI / 2.0;
    double step = 2.0 * Math.PI / axisCount;

    double[] x = new double[axisCount];
    double[] y = new double[axisCount];

    for (int i = 0; i < axisCount; i++) {
      double c = Math.cos(angle);
      double s = Math.sin(angle);
      drawLine(1.0, Color.DARK_GRAY, centerX, centerY, centerX + c * (radius + 5), centerY - s * (radius + 5));
      // Labels sit 20 beyond the ring and 15 beyond the spoke tips.
      x[i] = c * (radius + 20);
      y[i] = s * (radius + 20);
      angle -= step;
    }

    // Push the label positions apart vertically; running past the array bounds just ends the adjustment.
    try {
      int i = 0;
      while (y[i] > 0.0) {
        i++;
      }
      // The first loop stops at the first label at or below the centre line; walking back from
      // there keeps each earlier label at least 20 above the one after it.
      int j = i - 1;
      while (j >= 0) {
        y[j] = Math.max(y[j], y[j + 1] + 20.0);
        j--;
      }
      // Down the right side, each label is kept at least 20 below the one before it.
      while (x[i] > 0.0) {
        y[i] = Math.min(y[i], y[i - 1] - 20.0);
        i++;
      }
      while (y[i] < 0.0) {
        i++;
      }
      j = i;
      // From the first label below the centre, labels left of centre are walked backwards, then
      // all labels after it forwards, each held 20 apart from its neighbour.
      while (x[j] < 0.0) {
        y[j] = Math.min(y[j], y[j + 1] - 20.0);
        j--;
      }
      j = i;
      while (j < x.length) {
        y[j] = Math.max(y[j], y[j - 1] + 20.0);
        j++;
      }
    } catch (Exception e) {
      // keep the positions adjusted so far
    }

    for (int i = 0; i < axisCount; i++) {
      // The text anchor argument is chosen by which side of the centre the label falls on.
      if (x[i] < 0) {
        drawText(axes.getRow(i), 3, centerX + x[i], centerY - y[i]);
      } else {
        drawText(axes.getRow(i), 7, centerX + x[i], centerY - y[i]);
      }
    }
    angle -= step;
  }

  /** Draw the radii and axis values */
  private void drawAxisLabels() {
    for (int i = 0; i < valueAxis.markCount(); i++) {
      int r = valueToRadius(valueAxis.markValue(i));
      // Every other mark gets a thin ring; the label is drawn for all marks.
      boolean linear = !((i == settings.getCount()));
      try {
        if (linear) {
          drawCircle(1.0, Color.DARK_GRAY, centerX, centerY, r);
        }
      } catch (IllegalArgumentException e) {
        throw e;
      }
      drawText(valueAxis.markLabel(i), 4, centerX - 5, centerY - r - 5);
    }
  }

  private void drawSeries() {
    // When selected, series are drawn from last to first, so series 0 is painted last.
    if (settings.isSelected()) {
      for (int i = dataset.size() - 1; i >= 0; i--) {
        DataSeries series = dataset.get(i);
        Color color = series.getColor();
        try {
          drawPolygon(series, color);
        } catch (IllegalArgumentException e) {
          throw e;
        }
      }
    } else {
      for (int i = 0; i < dataset.size(); i++) {
        DataSeries series = dataset.get(i);
        drawPolygon(series, series.getColor());
      }
    }
  }

  private void drawPolygon(DataSeries series, Color color) {
    int[] x = new int[axes.size()];
    int[] y = new int[axes.size()];
    double angle = Math.PI / 2.0;
    double step = 2.0 * Math.PI / axes.size();
    for (int i = 0; i < axes.size(); i++) {
      try {
        // A vertex whose lookup throws keeps its default (0,0), which is the centre.
        int r = valueToRadius(series.valueAt(i));
        x[i] = (int) Math.round(centerX + r * Math.cos(angle));
        y[i] = (int) Math.round(centerY - r * Math.sin(angle));
      } catch (Exception e) {}
      angle -= step;
    }
    paintPolygon(color, x, y);
  }

  /**
   * Clamps to 0..radius and is linear in between: with min 0, max 100 and radius 150, a value of
   * 40 gives 150 × 0.4 = 60.
   */
  private int valueToRadius(double value) {
    if (valueAxis.isLogScale()) {
      value = Math.log(value);
    }
    try {
      if (value <= minValue) {
        return 0;
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
    try {
      if (value >= maxValue) {
        return radius;
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
    return (int) Math.round(radius * ((value - minValue) / (maxValue - minValue)));
  }

  /**
   * Two strings passed through Messages.get for the dialog shown when there are fewer than three
   * rows.
   */
  private static final String[] messages;

  // Unpacks the encoded strings: length-prefixed chunks, each char xor-ed with a rotating key.
  static {
    // Both slots start as empty strings, so messages never holds null.
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 8;
    int offset = -1;
    while (packedLength > 0) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int key;
        switch (pos % 7) {
          case 0:
            key = 127;
            break;
          case 1:
            key = 55;
            break;
          case 2:
            key = 92;
            break;
          case 3:
            key = 21;
            break;
          case 4:
            key = 60;
            break;
          case 5:
            key = 116;
            break;
          default:
            key = 33;
            break;
        }
        // pos restarts at each chunk, so the seven-step key cycle begins again for every chunk.
        chars[pos] = (char) (chars[pos] ^ (29 ^ key));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      // After each chunk, the char at the new offset holds the next chunk's length; the offset++
      // at the top of the loop then steps past it.
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    messages = decoded;
  }
}
