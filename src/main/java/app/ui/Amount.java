package app.ui;

/**
 * A value of the session's valuation: a level index (single mode) together with its numeric
 * value (range mode). Immutable; {@link #INFINITE} stands for an unknown, unbounded value.
 */
public class Amount {
    public static final Amount ZERO = new Amount(0, 0.0);
    public static final Amount INFINITE = new Amount(-2, Double.POSITIVE_INFINITY);

    private final int index;
    private final double value;

    protected Amount(int index, double value) {
        this.index = index;
        this.value = value;
    }

    /** The amount of level {@code index}. */
    public static Amount of(Session session, int index) {
        return index == 0 ? ZERO : new Amount(index, index);
    }

    /** The amount of a numeric value, rounded to whole levels in single mode, to cents otherwise. */
    public static Amount ofRounded(Session session, double value) {
        if (Double.isInfinite(value)) {
            return INFINITE;
        }
        double rounded = session != null && session.isSingleMode() ? Math.rint(value) : Math.rint(value * 100.0) / 100.0;
        return rounded == 0.0 ? ZERO : new Amount((int) Math.max(0, Math.round(rounded)), rounded);
    }

    public static Amount max(Session session, Amount a, Amount b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return b.value > a.value ? b : a;
    }

    public static Amount sum(Session session, Amount a, Amount b) {
        if (isInfinite(a) || isInfinite(b)) {
            return INFINITE;
        }
        return ofRounded(session, valueOf(a) + valueOf(b));
    }

    public static double valueOf(Amount amount) {
        return amount == null ? 0.0 : amount.value;
    }

    public static boolean isInfinite(Amount amount) {
        return amount != null && Double.isInfinite(amount.value);
    }

    public static boolean isNullOrZero(Amount amount) {
        return amount == null || amount.value == 0.0;
    }

    public static boolean isPositive(Amount amount) {
        return amount != null && amount.value > 0.0;
    }

    public int getIndex() {
        return index;
    }

    public int getOrdinal() {
        return index;
    }

    public double getDoubleValue() {
        return value;
    }

    public double getValue() {
        return value;
    }

    public void writeTo(CompactXmlWriter writer) {
        writer.writeNumeric("", this);
    }

    @Override
    public String toString() {
        if (Double.isInfinite(value)) {
            return "\u221e";
        }
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }
}
