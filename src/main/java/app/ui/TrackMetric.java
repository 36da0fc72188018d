package app.ui;

/** A measure that gives each track a value (one row of a score chart; its text is the row's label). */
public interface TrackMetric {
    double valueFor(Track track);
}
