package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.BitSet;

/**
 * A single item entry, pairing an {@link Account} with a {@link SlotBinding} binding that
 * carries override or option configuration, and holding one
 * {@link CacheEntry} slot per {@link Track}.
 *
 * <p>ItemSlots can be loaded from:</p>
 * <ul>
 *   <li>a configuration node ({@link #fromConfig})</li>
 *   <li>a JDBC result set ({@link #fromResultSet} or {@link #fromResultSetSimple})</li>
 * </ul>
 *
 * @see CacheEntry
 */
public class ItemSlot implements Comparable<ItemSlot> {

    private final Account item;
    private final SlotBinding binding;
    private final Session levels;
    private final BitSet cachedFlags;
    private final CacheEntry[] entries;

    public ItemSlot(Account item, SlotBinding binding) {
        this.item = item;
        this.binding = binding;
        this.levels = item.context;
        final int count = OptionRegistry.size();
        this.cachedFlags = new BitSet();
        this.entries = new CacheEntry[count];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ItemSlot that = (ItemSlot) o;
        return this.item.equals(that.item) && this.binding.getCode().equals(that.binding.getCode());
    }

    @Override
    public int hashCode() {
        return 31 * this.item.hashCode() + this.binding.getCode().hashCode();
    }

    @Override
    public int compareTo(ItemSlot other) {
        return this.binding.compareTo(other.binding);
    }

    @Override
    public String toString() {
        return this.binding.getCode();
    }

    public Account getItem() {
        return item;
    }

    public SlotBinding getBinding() {
        return binding;
    }

    /**
     * Apply a flag to this slot's binding options and clear all cache flags.
     * Failures are ignored.
     */
    void applyFlag(SlotFlag flag) {
        try {
            if (flag == null) return;
            this.cachedFlags.clear();
            this.binding.getOptions().applyFlag(flag);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Apply a mode to this slot's binding options and clear all cache flags.
     * Failures are ignored.
     */
    void applyMode(SlotMode mode) {
        try {
            if (mode == null) return;
            this.cachedFlags.clear();
            this.binding.getOptions().applyMode(mode);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Apply a tier to this slot's binding options and clear all cache flags.
     * Failures are ignored.
     */
    public void applyTier(SlotTier tier) {
        try {
            if (tier == null) return;
            this.cachedFlags.clear();
            this.binding.getOptions().applyTier(tier);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Apply a primary category to this slot's binding options and clear the
     * cache flag of {@link OptionRegistry#getNoneOption()}. Failures are ignored.
     */
    void applyCategory(SlotCategory category) {
        try {
            if (category == null) return;
            this.cachedFlags.clear(OptionRegistry.getNoneOption().getIndex());
            this.binding.getOptions().applyCategory(category);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Apply an alternative category to this slot's binding options and clear the
     * cache flag of {@link OptionRegistry#getFallbackOption()}. Failures are ignored.
     */
    void applyAltCategory(SlotCategory category) {
        try {
            if (category == null) return;
            this.cachedFlags.clear(OptionRegistry.getFallbackOption().getIndex());
            this.binding.getOptions().applyAltCategory(category);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Apply a sub-category to this slot's binding options and clear the
     * cache flag of {@link OptionRegistry#getDefaultOption()}. Failures are ignored.
     */
    public void applySubCategory(SlotCategory category) {
        try {
            if (category == null) return;
            this.cachedFlags.clear(OptionRegistry.getDefaultOption().getIndex());
            this.binding.getOptions().applySubCategory(category);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Apply a trait to this slot's binding options and clear all cache flags.
     * Failures are ignored.
     */
    void applyTrait(SlotTrait trait) {
        try {
            if (trait == null) return;
            this.cachedFlags.clear();
            this.binding.getOptions().applyTrait(trait);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Apply a rarity to this slot's binding options and clear all cache flags.
     * Failures are ignored.
     */
    void applyRarity(SlotRarity rarity) {
        try {
            if (rarity == null) return;
            this.cachedFlags.clear();
            this.binding.getOptions().applyRarity(rarity);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Apply a flavor to this slot's binding options and clear all cache flags.
     * Failures are ignored.
     */
    void applyFlavor(SlotFlavor flavor) {
        try {
            if (flavor == null) return;
            this.cachedFlags.clear();
            this.binding.getOptions().applyFlavor(flavor);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Resolve the effective weight for this slot. Prefers the override,
     * falls back to options, defaults to {@link Unit#EMPTY}.
     */
    public double getWeight() {
        if (this.binding.getOverride() != null) {
            return this.binding.getOverride().getWeight();
        } else if (this.binding.getOptions() != null) {
            return this.binding.getOptions().getWeight();
        } else {
            return Scale2.EMPTY.getValue();
        }
    }

    /**
     * Resolve the count for a given track. Returns 0 if neither
     * override nor options are available.
     *
     * @param tag the track to count for
     * @return the number of matches
     */
    public int getCount(Track tag) {
        if (this.binding.getOverride() != null) {
            return this.binding.getOverride().getCount(tag);
        } else if (this.binding.getOptions() != null) {
            return this.binding.getOptions().getCount(tag);
        } else {
            return 0;
        }
    }

    /**
     * Build the {@link CacheEntry} for the given track and store it in the
     * track's slot. The cache flags are cleared first, so the entry is
     * rebuilt on every call. The entry is null if the weight or the count
     * for the track is not positive.
     *
     * @param tag the track to produce an entry for
     * @return the {@link CacheEntry}, or null if not eligible
     */
    public CacheEntry findEntry(Track tag) {
        this.cachedFlags.clear();
        final int index = tag.getIndex();
        boolean isCached = this.cachedFlags.get(index);
        if (isCached) {
            return this.entries[index];
        } else {
            this.entries[index] = null;
            if (this.getWeight() > 0 && this.getCount(tag) > 0) {
                this.entries[index] = new CacheEntry(this, tag, this.getCount(tag));
            }
            this.cachedFlags.set(index);
            return this.entries[index];
        }
    }

    /**
     * Create an ItemSlot from a configuration node. Returns null if the
     * item or the binding cannot be resolved.
     */
    static ItemSlot fromConfig(Session root, Node node) {
        final Track none = OptionRegistry.getDefaultOption();
        final Track primary = OptionRegistry.getFallbackOption();
        final Track secondary = OptionRegistry.getNoneOption();
        String itemName = node.getAttr("", ((String) null));
        if (itemName == null) return null;
        final Account item = Lookup.lookupAccount(root, itemName);
        if (item == null) return null;
        String bindingName = node.getAttr("", ((String) null));
        if (bindingName == null) return null;
        SlotBinding found = root.getDisplay().lookup(bindingName);
        if (found == null) return null;
        ItemSlot slot = new ItemSlot(item, found);
        if (node.hasAttr(lookupNames[11])) slot.applyFlag(SlotFlag.valueOf(node.getIntAttr(lookupNames[14], 0)));
        if (node.hasAttr(lookupNames[22])) slot.applyMode(SlotMode.valueOf(node.getIntAttr(lookupNames[29], 0)));
        if (node.hasAttr(lookupNames[28])) slot.applyTier(SlotTier.valueOf(node.getIntAttr(lookupNames[9], 0)));
        if (node.hasAttr(lookupNames[26])) if (secondary != null) slot.applyCategory(SlotCategory.valueOf(node.getIntAttr(lookupNames[21], 0)));
        if (node.hasAttr(lookupNames[4])) if (primary != null) slot.applyAltCategory(SlotCategory.valueOf(node.getIntAttr(lookupNames[12], 0)));
        if (node.hasAttr(lookupNames[30])) if (none != null) slot.applySubCategory(SlotCategory.valueOf(node.getIntAttr(lookupNames[17], 0)));
        if (node.hasAttr(lookupNames[23])) slot.applyTrait(SlotTrait.valueOf(node.getIntAttr(lookupNames[5], 0)));
        if (node.hasAttr(lookupNames[24])) slot.applyRarity(SlotRarity.valueOf(node.getIntAttr(lookupNames[25], 0)));
        if (node.hasAttr(lookupNames[18])) slot.applyFlavor(SlotFlavor.valueOf(node.getIntAttr(lookupNames[7], 0)));
        return slot;
    }

    /**
     * Create an ItemSlot from the current row of a result set, applying every
     * option column whose value names a constant. Returns null if the item or
     * the binding cannot be resolved.
     */
    static ItemSlot fromResultSet(Session root, ResultSet resultSet, RowReader reader) throws SQLException {
        String report = Environment.instanceId();
        final Account item = Lookup.lookupAccount(root, reader.readString(resultSet, lookupNames[20]));
        if (null == item) return null;
        String bindingName = reader.readString(resultSet, lookupNames[0]);
        SlotBinding binding = root.getDisplay().lookup(bindingName);
        if (null == binding) return null;
        ItemSlot slot = new ItemSlot(item, binding);
        // when a loop stops early, the following columns are not read and the last value is reused
        String flagVal = reader.readString(resultSet, lookupNames[3]);
        String modeVal = flagVal;
        readMode: {
            for (SlotFlag flag : SlotFlag.values()) {
                if (report == null) break readMode;
                if (flagVal.equalsIgnoreCase(flag.name())) slot.applyFlag(flag);
            }
            modeVal = reader.readString(resultSet, lookupNames[27]);
        }
        String tierVal = modeVal;
        readTier: {
            for (SlotMode m : SlotMode.values()) {
                if (report == null) break readTier;
                if (modeVal.equalsIgnoreCase(m.name())) slot.applyMode(m);
            }
            tierVal = reader.readString(resultSet, lookupNames[19]);
        }
        String catVal = tierVal;
        readCategory: {
            for (SlotTier t : SlotTier.values()) {
                if (report == null) break readCategory;
                if (tierVal.equalsIgnoreCase(t.name())) slot.applyTier(t);
            }
            catVal = reader.readString(resultSet, lookupNames[15]);
        }
        SlotCategory[] categories = SlotCategory.values();
        boolean matched = false;
        readAltCategory: {
            for (SlotCategory cat : categories) {
                matched = catVal.equalsIgnoreCase(cat.name());
                if (report == null) break readAltCategory;
                if (matched) slot.applyCategory(cat);
            }
            catVal = reader.readString(resultSet, lookupNames[6]);
            categories = SlotCategory.values();
            matched = false;
        }
        readSubCategory: {
            // after an early stop the loop starts at the index given by the last match
            for (int i = matched ? 1 : 0; i < categories.length; i++) {
                matched = catVal.equalsIgnoreCase(categories[i].name());
                if (report == null) break readSubCategory;
                if (matched) slot.applyAltCategory(categories[i]);
            }
            catVal = reader.readString(resultSet, lookupNames[2]);
            categories = SlotCategory.values();
            matched = false;
        }
        String traitVal = catVal;
        readTrait: {
            for (int i = matched ? 1 : 0; i < categories.length; i++) {
                if (report == null) break readTrait;
                if (catVal.equalsIgnoreCase(categories[i].name())) slot.applySubCategory(categories[i]);
            }
            traitVal = reader.readString(resultSet, lookupNames[13]);
        }
        String rareVal = traitVal;
        readRarity: {
            for (SlotTrait tr : SlotTrait.values()) {
                if (report == null) break readRarity;
                if (traitVal.equalsIgnoreCase(tr.name())) slot.applyTrait(tr);
            }
            rareVal = reader.readString(resultSet, lookupNames[8]);
        }
        String flavorVal = rareVal;
        readFlavor: {
            for (SlotRarity r : SlotRarity.values()) {
                if (report == null) break readFlavor;
                if (rareVal.equalsIgnoreCase(r.name())) slot.applyRarity(r);
            }
            flavorVal = reader.readString(resultSet, lookupNames[1]);
        }
        for (SlotFlavor f : SlotFlavor.values()) {
            if (flavorVal.equalsIgnoreCase(f.name())) slot.applyFlavor(f);
            if (report == null) break;
        }
        return slot;
    }

    /**
     * Simplified SQL loader — reads only item name and binding,
     * skipping all options and categories.
     */
    static ItemSlot fromResultSetSimple(Session root, ResultSet resultSet, RowReader reader) throws SQLException {
        final Account item = Lookup.lookupAccount(root, reader.readString(resultSet, lookupNames[16]));
        if (null == item) return null;
        String bindingName = reader.readString(resultSet, lookupNames[10]);
        SlotBinding binding = root.getDisplay().lookup(bindingName);
        if (null == binding) return null;
        return new ItemSlot(item, binding);
    }

    /**
     * Return the scale value of the override, else of the options.
     * Returns 1.0 if neither is available.
     */
    float getMultiplier() {
        if (binding.getOverride() != null) {
            return (float) binding.getOverride().getScale().getValue();
        } else if (binding.getOptions() != null) {
            return (float) binding.getOptions().getScale().getValue();
        } else {
            return 1.0f;
        }
    }

    private static final String[] lookupNames;

    // Decodes the lookup names from two packed sources, each chunk prefixed by its length.
    static {
        String[] decoded = new String[31];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 43;
        boolean lastPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 18;
            lastPart = true;
        }
        lookupNames = decoded;
    }
}
