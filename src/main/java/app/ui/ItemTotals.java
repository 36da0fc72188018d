package app.ui;

/** Per-item totals of merged rows: the larger scale, the merged detail and the summed amount. */
public class ItemTotals {

    private final Session context;
    Scale2 scale;
    Bonus detail;
    Amount amount = Amount.ZERO;

    public ItemTotals(Session context, Scale2 scale, Bonus detail) {
        this.context = context;
        this.scale = scale;
        this.detail = detail;
    }

    public void add(Scale2 other) {
        scale = scale == null ? other : Scale2.larger(scale, other);
    }

    public void add(Bonus other) {
        detail = detail == null ? other : ItemRegistry.merge(detail, other);
    }

    public void add(Amount other) {
        amount = Amount.sum(context, amount, other);
    }
}
