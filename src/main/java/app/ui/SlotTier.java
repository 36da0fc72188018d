package app.ui;

/** A choice of an item slot's binding options, stored by its index. */
public enum SlotTier {
    DEFAULT;

    /** The choice with this index, or null outside the range. */
    public static SlotTier valueOf(int index) {
        SlotTier[] all = values();
        return index >= 0 && index < all.length ? all[index] : null;
    }
}
