package app.ui;

/** A qualitative level on the session's 0..10 scale, as shown in single mode. */
public class Detail {
    public static final Detail EMPTY = new Detail(0.0);

    /** The highest level. */
    static final double TOP = 10.0;

    private final double level;

    protected Detail(double level) {
        this.level = Math.max(0.0, Math.min(TOP, level));
    }

    /** The higher of two levels; either may be null. */
    public static Detail merge(Detail a, Detail b) {
        if (a == null) {
            return b;
        }
        return b == null || a.getValue() >= b.getValue() ? a : b;
    }

    public double getValue() {
        return level;
    }

    /** The level with one decimal. */
    public String asText() {
        double r = Math.rint(level * 10.0) / 10.0;
        return r == Math.rint(r) ? Long.toString((long) r) : Double.toString(r);
    }

    @Override
    public String toString() {
        return asText();
    }
}
