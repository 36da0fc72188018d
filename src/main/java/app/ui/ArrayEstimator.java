package app.ui;

/** An estimator holding its first, second and third value of each index in arrays; it reports no flag and needs no update. */
public abstract class ArrayEstimator extends BaseEstimator {
    final double[] values;
    final double[] secondValues;
    final double[] thirdValues;

    ArrayEstimator(int size, double baseline) {
        setBaseline(baseline);
        values = new double[size];
        secondValues = new double[size];
        thirdValues = new double[size];
    }

    @Override
    public boolean isFlagged() {
        return false;
    }

    @Override
    public void update() {
    }

    @Override
    public double getValue(int index) {
        return values[index];
    }

    @Override
    public double getSecondValue(int index) {
        return secondValues[index];
    }

    @Override
    public double getThirdValue(int index) {
        return thirdValues[index];
    }
}
