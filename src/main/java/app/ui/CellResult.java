package app.ui;

/** The stored result of a cell for one track: a percentage setting and/or an amount. */
public final class CellResult {
    public static final CellResult EMPTY = new CellResult(null, null);
    public static final CellResult NONE = new CellResult(Mode4.NONE, null);
    public static final CellResult DEFAULT = new CellResult(Mode4.DEFAULT, null);
    public static final CellResult NUMERIC = new CellResult(null, Amount.ZERO);

    private final Mode4 mode;
    private final Amount amount;

    private CellResult(Mode4 mode, Amount amount) {
        this.mode = mode;
        this.amount = amount;
    }

    public static CellResult of(Mode4 mode) {
        return mode == null ? EMPTY : mode == Mode4.NONE ? NONE : mode == Mode4.DEFAULT ? DEFAULT : new CellResult(mode, null);
    }

    public static CellResult of(int percent) {
        return of(Mode4.of(percent));
    }

    public Mode4 getMode() {
        return mode;
    }

    public Amount getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return mode != null ? mode.toString() : amount != null ? amount.toString() : "";
    }

    /** The result holding a numeric amount; null for no amount. */
    public static CellResult of(Amount amount) {
        return amount == null ? null : new CellResult(null, amount);
    }
}
