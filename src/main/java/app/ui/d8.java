package app.ui;

/** A choice of an item slot's binding options, stored by its index. */
public enum d8 {
    DEFAULT;

    /** The choice with this index, or null outside the range. */
    public static d8 valueOf(int index) {
        d8[] all = values();
        return index >= 0 && index < all.length ? all[index] : null;
    }
}
