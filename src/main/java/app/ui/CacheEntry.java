package app.ui;

/** The result row of an item slot for one track when the slot has no price: its unit count. */
public class CacheEntry implements Row {
    private final ItemSlot slot;
    private final Track track;
    private final int count;

    CacheEntry(ItemSlot slot, Track track, int count) {
        this.slot = slot;
        this.track = track;
        this.count = count;
    }

    @Override
    public Account getNode() {
        return slot.getItem();
    }

    @Override
    public Session2 getMode() {
        return slot.getBinding();
    }

    @Override
    public Key getVariant() {
        return slot.getBinding().getKey();
    }

    @Override
    public Track getTarget() {
        return track;
    }

    @Override
    public int getPriority() {
        return count;
    }

    @Override
    public Mode4 getDetails() {
        return Mode4.of(count);
    }

    @Override
    public CellResult getKind() {
        return CellResult.of(count);
    }

    @Override
    public void reset() {
    }
}
