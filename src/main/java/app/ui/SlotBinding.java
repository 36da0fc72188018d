package app.ui;

/**
 * The binding of an item slot: a named catalogue entry with its key, its option choices and an optional
 * override of them; slots are compared and keyed by the binding's code.
 */
public class SlotBinding extends Session2 implements Comparable<SlotBinding> {
    private final Key key;
    private final Options options;
    private final Options override;

    public SlotBinding(String code, String label, Key key, Options options, Options override) {
        super(code, label);
        this.key = key;
        this.options = options;
        this.override = override;
    }

    public Key getKey() {
        return key;
    }

    public Options getOptions() {
        return options;
    }

    public Options getOverride() {
        return override;
    }

    /** The fixed choices that take the place of the options, or null when the binding has none. */
    public Options getDefault() {
        return override;
    }

    @Override
    public int compareTo(SlotBinding other) {
        return getCode().compareTo(other.getCode());
    }

    /** The choices of a binding; the three categories each count for the track of the same key. */
    public static class Options {
        private SlotTier tier = SlotTier.values()[0];
        private SlotCategory category = SlotCategory.values()[0];
        private SlotCategory altCategory = SlotCategory.values()[0];
        private SlotCategory subCategory = SlotCategory.values()[0];

        public void applyFlag(SlotFlag v) { }
        public void applyMode(SlotMode v) { }
        public void applyTier(SlotTier v) { tier = v; }
        public void applyCategory(SlotCategory v) { category = v; }
        public void applyAltCategory(SlotCategory v) { altCategory = v; }
        public void applySubCategory(SlotCategory v) { subCategory = v; }
        public void applyTrait(SlotTrait v) { }
        public void applyRarity(SlotRarity v) { }
        public void applyFlavor(SlotFlavor v) { }

        /** The weight given by the tier. */
        public double getWeight() {
            return tier.ordinal() + 1;
        }

        public Scale2 getScale() {
            return Scale2.forValue(getWeight());
        }

        /** How many of the three categories are set to the track's key. */
        public int getCount(Track track) {
            if (track == null) {
                return 0;
            }
            int count = 0;
            for (SlotCategory c : new SlotCategory[] {category, altCategory, subCategory}) {
                if (c.name().equals(track.getKey())) {
                    count++;
                }
            }
            return count;
        }
    }
}
