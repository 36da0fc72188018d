package app.ui;

/** A choice of an item slot's binding options, stored by its index. */
public enum dw {
    DEFAULT;

    /** The choice with this index, or null outside the range. */
    public static dw valueOf(int index) {
        dw[] all = values();
        return index >= 0 && index < all.length ? all[index] : null;
    }
}
