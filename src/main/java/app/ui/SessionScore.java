package app.ui;

/** Combines its sources by the lowest value at each resource index (the weakest source decides). */
public class SessionScore extends ArrayEstimator {
    private final double[] weights;
    private final double[] secondWeights;
    private final double[] thirdWeights;

    public SessionScore(Session session, double baseline) {
        super(session.getLibrary().getResources().size(), baseline);
        weights = new double[values.length];
        secondWeights = new double[values.length];
        thirdWeights = new double[values.length];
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
    public double getWeight(int index) {
        return weights[index];
    }

    @Override
    public double getSecondWeight(int index) {
        return secondWeights[index];
    }

    @Override
    public double getThirdWeight(int index) {
        return thirdWeights[index];
    }
}
