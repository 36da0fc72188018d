package app.ui;

/** Produces the value of a chart or table cell for the keys currently selected in its context. */
abstract class ValueProvider {
    private static final String[] KINDS = new String[2];

    static {
        java.util.Arrays.fill(KINDS, "");
    }

    protected final AppContext context;

    ValueProvider(AppContext context) {
        this.context = context;
    }

    /** The provider for a kind name from a template, or null if the kind is unknown. */
    static ValueProvider create(AppContext context, String kind) {
        if (kind == null) {
            return null;
        }
        if (kind.equalsIgnoreCase(KINDS[0])) {
            return new RemoteCommand(context);
        }
        if (kind.equalsIgnoreCase(KINDS[1])) {
            return new LazyBindingResolver(context);
        }
        return null;
    }

    /** The value axis for the values, or null to derive it from them. */
    abstract AxisScale getSource();

    abstract Object getValue();

    AxisScale getScale() {
        return getSource();
    }

    boolean isAggregate() {
        return false;
    }

    boolean showsSummary() {
        return isAggregate();
    }

    void select(Object key) {
        context.select(key);
    }

    void addItem(Object key) {
        select(key);
    }

    double getValue(Format format) {
        Object value = getValue();
        if (value instanceof Amount) {
            return ((Amount) value).getDoubleValue();
        }
        if (value instanceof Bonus) {
            return ((Bonus) value).getPercent();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return 0.0;
    }

    String formatValue(Format format) {
        Object value = getValue();
        return value == null ? "" : value.toString();
    }
}
