package app.ui;

/** A numeric value a named command evaluates to. */
public interface Scalar {
    double getDoubleValue();
}
