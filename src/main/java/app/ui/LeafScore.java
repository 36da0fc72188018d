package app.ui;

/** Scores of one element against each item: the observed values per category, weighted by the element's weight. */
public class LeafScore extends BaseEstimator {
    private final double[] values;
    private final boolean[] seen;
    private final double[] secondValues;
    private final boolean[] secondSeen;
    private final double[] thirdValues;
    private final boolean[] thirdSeen;

    public LeafScore(int size, double weight) {
        setBaseline(weight);
        values = new double[size];
        seen = new boolean[size];
        secondValues = new double[size];
        secondSeen = new boolean[size];
        thirdValues = new double[size];
        thirdSeen = new boolean[size];
    }

    @Override
    public void addSource(Estimator source) {
        DebugLog.printObject(source);
    }

    @Override
    public void addObservation(Observation category, int index, double value) {
        if (category == Observation.IMPACT) {
            secondValues[index] = value;
            secondSeen[index] = true;
        } else if (category == Observation.PREV) {
            thirdValues[index] = value;
            thirdSeen[index] = true;
        } else {
            values[index] = value;
            seen[index] = true;
        }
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
    public double getWeight(int index) {
        return seen[index] ? getBaseline() : 0.0;
    }

    @Override
    public double getSecondValue(int index) {
        return secondValues[index];
    }

    @Override
    public double getSecondWeight(int index) {
        return secondSeen[index] ? getBaseline() : 0.0;
    }

    @Override
    public double getThirdValue(int index) {
        return thirdValues[index];
    }

    @Override
    public double getThirdWeight(int index) {
        return thirdSeen[index] ? getBaseline() : 0.0;
    }
}
