package app.ui;

/** A choice of an item slot's binding options, stored by its index. */
public enum dv {
    DEFAULT;

    /** The choice with this index, or null outside the range. */
    public static dv valueOf(int index) {
        dv[] all = values();
        return index >= 0 && index < all.length ? all[index] : null;
    }
}
