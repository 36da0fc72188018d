package app.ui;

/** A choice of an item slot's binding options, stored by its index. */
public enum d4 {
    DEFAULT;

    /** The choice with this index, or null outside the range. */
    public static d4 valueOf(int index) {
        d4[] all = values();
        return index >= 0 && index < all.length ? all[index] : null;
    }
}
