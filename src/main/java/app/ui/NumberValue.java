package app.ui;

/** The result of evaluating an element: a primary and a secondary maturity rating. */
public final class NumberValue {
    /** No rating at all. */
    public static final NumberValue EMPTY = new NumberValue(null, null);
    /** Not rated yet. */
    public static final NumberValue DEFAULT = new NumberValue(CreditRating.ANY, CreditRating.ANY);

    private final CreditRating secondary;
    private final CreditRating primary;

    public NumberValue(CreditRating secondary, CreditRating primary) {
        this.secondary = secondary;
        this.primary = primary;
    }

    /** The value an element gives by itself: the maturity level it is set to. */
    public static NumberValue forNode(Element node) {
        int level = node.getLevel();
        Status status = level >= 0 && level < Status.MATURITY_05.length ? Status.MATURITY_05[level] : Status.ANY;
        CreditRating rating = CreditRating.of(status, false, 0);
        return new NumberValue(rating, rating);
    }

    public CreditRating getPrimary() {
        return primary;
    }

    public CreditRating getSecondary() {
        return secondary;
    }

    /** The rating to show when the primary one is empty. */
    public CreditRating getFallback() {
        return secondary;
    }

    public Status getStatus() {
        return primary == null ? Status.ANY : primary.getStatus();
    }

    public double getValue() {
        return primary == null ? 0.0 : primary.getValue();
    }

    public boolean isNone() {
        return primary == null;
    }
}
