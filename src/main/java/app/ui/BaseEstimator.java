package app.ui;

/** An Estimator with a baseline weight and a flag set when a flagged source was taken in. */
public abstract class BaseEstimator extends Estimator {
    private static int counter;

    private double baseline;
    private int flaggedCount;

    /** Steers the loaders: 0 runs every loop and branch in full. */
    public static int getState() {
        return 0;
    }

    /** Number of estimators described so far. */
    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public void setBaseline(double baseline) {
        this.baseline = baseline;
    }

    @Override
    public double getBaseline() {
        return baseline;
    }

    /** The weight given to each value this estimator holds. */
    public double getConfidence() {
        return baseline;
    }

    /** How many flagged sources were taken in. */
    public int getCount() {
        return flaggedCount;
    }

    public void markFlagged() {
        flaggedCount++;
    }

    @Override
    public boolean isFlagged() {
        return flaggedCount > 0;
    }

    /** The factor a third value puts on the other two: the value held within 0..1. */
    public double adjust(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }
}
