package app.ui;

/** Per-item scores in three value sets (primary, second, third), each with a weight; built from sources and observations. */
public abstract class Estimator {

    public abstract void addSource(Estimator source);

    public abstract void addObservation(Observation category, int index, double value);

    /** Brings the scores up to date before they are read. */
    public abstract void update();

    public abstract boolean isFlagged();

    /** The weight this estimator's values carry in a parent. */
    public abstract double getBaseline();

    public abstract double getValue(int index);

    public abstract double getWeight(int index);

    public abstract double getSecondValue(int index);

    public abstract double getSecondWeight(int index);

    public abstract double getThirdValue(int index);

    public abstract double getThirdWeight(int index);
}
