package app.ui;

/** Keeps the smallest and largest of the values added for one item (0 when none). */
public class ItemAccumulator {
    private double min = Double.POSITIVE_INFINITY;
    private double max = Double.NEGATIVE_INFINITY;

    public void addValue(double value) {
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    public double getMin() {
        return min == Double.POSITIVE_INFINITY ? 0.0 : min;
    }

    public double getMax() {
        return max == Double.NEGATIVE_INFINITY ? 0.0 : max;
    }
}
