package app.ui;

/** Base of the charts of a result table: its rows, series and value scale, and where a value falls within the scale. */
public abstract class ScaledChart extends ChartBase {
    final SortableRows rows;
    final AxisScale scale;
    final SeriesList series;
    private double minValue;
    private double maxValue;

    protected ScaledChart(ResultTable result) {
        rows = result.getTable();
        scale = result.getScale();
        series = result.getColumns();
        minValue = scale.markValue(0);
        maxValue = scale.markValue(scale.markCount() - 1);
        if (scale.isLogScale()) {
            minValue = Math.log(minValue);
            maxValue = Math.log(maxValue);
        }
    }

    /** The part (0 to 1) of the scale's range below the value; a value beyond either end gives that end. */
    double share(double value) {
        if (scale.isLogScale()) {
            value = Math.log(value);
        }
        if (value <= minValue) {
            return 0.0;
        }
        if (value >= maxValue) {
            return 1.0;
        }
        return (value - minValue) / (maxValue - minValue);
    }
}
