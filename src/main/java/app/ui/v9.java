package app.ui;

/**
 * The binding of an item slot: a named catalogue entry with its key, its option choices and an optional
 * override of them; slots are compared and keyed by the binding's code.
 */
public class v9 extends Session2 implements Comparable<v9> {
    private final Key key;
    private final Options options;
    private final Options override;

    public v9(String code, String label, Key key, Options options, Options override) {
        super(code, label);
        this.key = key;
        this.options = options;
        this.override = override;
    }

    public String a() {
        return getCode();
    }

    public String f() {
        return getCode();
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
    public int compareTo(v9 other) {
        return getCode().compareTo(other.getCode());
    }

    /** The choices of a binding; the three categories each count for the track of the same key. */
    public static class Options {
        private d2 tier = d2.values()[0];
        private d8 category = d8.values()[0];
        private d8 altCategory = d8.values()[0];
        private d8 subCategory = d8.values()[0];

        public void applyFlag(dw v) { }
        public void applyMode(dv v) { }
        public void applyTier(d2 v) { tier = v; }
        public void applyCategory(d8 v) { category = v; }
        public void applyAltCategory(d8 v) { altCategory = v; }
        public void applySubCategory(d8 v) { subCategory = v; }
        public void applyTrait(d4 v) { }
        public void applyRarity(ef v) { }
        public void applyFlavor(eh v) { }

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
            for (d8 c : new d8[] {category, altCategory, subCategory}) {
                if (c.name().equals(track.getKey())) {
                    count++;
                }
            }
            return count;
        }
    }
}
