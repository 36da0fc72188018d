package app.ui;

/** Lowest, highest and mean of a set of values. */
public final class Measurements {
    public final double min;
    public final double max;
    public final double average;

    public Measurements(double min, double max, double average) {
        this.min = min;
        this.max = max;
        this.average = average;
    }

    /** The measurements of the values given (all zero when there are none). */
    public static Measurements of(double... values) {
        if (values.length == 0) {
            return new Measurements(0.0, 0.0, 0.0);
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double sum = 0.0;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
            sum += v;
        }
        return new Measurements(min, max, sum / values.length);
    }
}
