package app.ui;

/** Scores of one element against each item: the observed values per category, weighted by the element's weight. */
public class LeafScore extends ArrayEstimator {
    private final boolean[] seen;
    private final boolean[] secondSeen;
    private final boolean[] thirdSeen;

    public LeafScore(int size, double weight) {
        super(size, weight);
        seen = new boolean[size];
        secondSeen = new boolean[size];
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
    public double getWeight(int index) {
        return seen[index] ? getBaseline() : 0.0;
    }

    @Override
    public double getSecondWeight(int index) {
        return secondSeen[index] ? getBaseline() : 0.0;
    }

    @Override
    public double getThirdWeight(int index) {
        return thirdSeen[index] ? getBaseline() : 0.0;
    }
}
