package app.ui;

/** A choice of an item slot's binding options, stored by its index. */
public enum SlotTrait {
    DEFAULT;

    /** The choice with this index, or null outside the range. */
    public static SlotTrait valueOf(int index) {
        SlotTrait[] all = values();
        return index >= 0 && index < all.length ? all[index] : null;
    }
}
