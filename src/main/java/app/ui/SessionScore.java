package app.ui;

/** Combines its sources by the lowest value at each resource index (the weakest source decides). */
public class SessionScore extends BaseEstimator {
    private final double[] values;
    private final double[] weights;
    private final double[] secondValues;
    private final double[] secondWeights;
    private final double[] thirdValues;
    private final double[] thirdWeights;

    public SessionScore(Session session, double baseline) {
        int size = session.getLibrary().getResources().size();
        setBaseline(baseline);
        values = new double[size];
        weights = new double[size];
        secondValues = new double[size];
        secondWeights = new double[size];
        thirdValues = new double[size];
        thirdWeights = new double[size];
    }

    @Override
    public void addSource(Estimator source) {
        if (source == null) {
            return;
        }
        source.update();
        if (source.isFlagged()) {
            markFlagged();
        }
        for (int i = 0; i < values.length; i++) {
            if (source.getWeight(i) > 0) {
                values[i] = weights[i] > 0 ? Math.min(values[i], source.getValue(i)) : source.getValue(i);
                weights[i] = Math.max(weights[i], source.getWeight(i));
            }
            if (source.getSecondWeight(i) > 0) {
                secondValues[i] = secondWeights[i] > 0 ? Math.min(secondValues[i], source.getSecondValue(i)) : source.getSecondValue(i);
                secondWeights[i] = Math.max(secondWeights[i], source.getSecondWeight(i));
            }
            if (source.getThirdWeight(i) > 0) {
                thirdValues[i] = thirdWeights[i] > 0 ? Math.min(thirdValues[i], source.getThirdValue(i)) : source.getThirdValue(i);
                thirdWeights[i] = Math.max(thirdWeights[i], source.getThirdWeight(i));
            }
        }
    }

    @Override
    public void addObservation(Observation category, int index, double value) {
        DebugLog.printObject(category);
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
        return weights[index];
    }

    @Override
    public double getSecondValue(int index) {
        return secondValues[index];
    }

    @Override
    public double getSecondWeight(int index) {
        return secondWeights[index];
    }

    @Override
    public double getThirdValue(int index) {
        return thirdValues[index];
    }

    @Override
    public double getThirdWeight(int index) {
        return thirdWeights[index];
    }
}
