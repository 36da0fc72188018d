package app.ui;

/** A choice of an item slot's binding options, stored by its index. */
public enum SlotFlag {
    DEFAULT;

    /** The choice with this index, or null outside the range. */
    public static SlotFlag valueOf(int index) {
        SlotFlag[] all = values();
        return index >= 0 && index < all.length ? all[index] : null;
    }
}
