package app.ui;

/** The levels of the qualitative scale (0..10): the factory and the registry of level marks. */
public final class ItemRegistry extends Bonus {
    public static final ItemRegistry EMPTY = new ItemRegistry(0.0);

    private ItemRegistry(double level) {
        super(level);
    }

    public static ItemRegistry of(double value, Scale2 scale) {
        return new ItemRegistry(scale == null ? value : value * scale.getValue());
    }

    /** The number of whole levels. */
    public static int count() {
        return (int) TOP + 1;
    }

    /** The mark of whole level {@code index}. */
    public static String byIndex(int index) {
        return Integer.toString(index);
    }

    /** Normalises {@code 1 + percent / 100} to at most 1. */
    public static double getDivisor() {
        return 2.0;
    }

    /** The highest level over the candidates' rows. */
    public static Bonus create(Candidates candidates) {
        Bonus result = EMPTY;
        for (Row row : candidates) {
            result = merge(result, row.getBonus());
        }
        return result;
    }
}
