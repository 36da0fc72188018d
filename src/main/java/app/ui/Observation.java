package app.ui;

/** Kind of an observed score: a risk value, an impact value or a previous value (the three value sets of an Estimator). */
public enum Observation {
    RISK,
    IMPACT,
    PREV
}
