/*
 * Caches, for one account and action cell, a base limit, value, rate, range and amount, plus
 * per-item arrays of the same figures taken from the session's item library. The constructor
 * computes the base figures at once. ensureComputed fills the arrays on the first per-item read,
 * and they are reused until reset clears loaded. Each getter checks the override index first, then
 * answers null or root items from the base figures, and otherwise indexes the arrays by
 * item.getIndex(). The session's single mode and Analysis's static flag decide whether amounts,
 * ranges or both are kept.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CachedResult implements Entry {
    private final Amount baseAmount;
    private final Amount baseValue;
    private final Flags baseLimit;
    private final Scale2 baseRate;
    private final EmptyDetail baseRange;
    private ItemInfoIndex overrides;
    private Flags[] limits;
    private Amount[] values;
    private Scale2[] rates;
    private EmptyDetail[] ranges;
    private Amount[] amounts;
    private boolean loaded;

    private static final String[] lookupStrings;
    private static Track fallback;
    private List<TreeNode3> listeners;
    /**
     * The wrapped cell; its node supplies the account and session for every computation here.
     */
    final CellValues source;

    /**
     * The base value is the account's number format of the cell's limit, the range pairs that
     * value with the rate, and the amount is value times rate, rounded. For example, value 20 and
     * rate 0.5 give 10 before rounding. In single mode with Analysis enabled, baseAmount is null.
     */
    public CachedResult(CellValues collection) {
        boolean disabled = Analysis.isDisabled();
        listeners = new ArrayList<>();
        source = collection;
        Account account = collection.getNode();
        Session context = account.context;
        baseLimit = collection.getSource();
        baseValue = account.getNumberFormat(baseLimit);
        double value = Amount.valueOf(baseValue);
        baseRate = collection.getStyle();
        baseRange = EmptyDetail.of(value, baseRate);
        baseAmount = context.isSingleMode() && !disabled ? null : Amount.ofRounded(context, value * baseRate.getValue());
    }

    /**
     * loaded is set before any work is done, so a reentrant call returns at once, and a failure
     * part way through is not retried until reset clears the flag.
     */
    private void ensureComputed() {
        boolean disabled = Analysis.isDisabled();
        if (loaded) {
            return;
        }
        loaded = true;
        Session context = source.getNode().context;
        context.onPause();
        Account account = source.getNode();
        EasingCurve profile = context.getProfile();
        List<TreeNode4> items = context.getLibrary().getEntries();
        int itemCount = items.size();
        Sampler sampler = Sampler.create(new ContextProvider(this, null));
        // The arrays are reallocated only when the library's item count changes; otherwise the old
        // arrays are reused, which is why each one is refilled with base figures below.
        if (limits == null || limits.length != itemCount) {
            limits = new Flags[itemCount];
            rates = new Scale2[itemCount];
            values = new Amount[itemCount];
            if (context.isSingleMode()) {
                ranges = new EmptyDetail[itemCount];
                if (disabled) {
                    amounts = new Amount[itemCount];
                }
            } else {
                amounts = new Amount[itemCount];
            }
        }
        Arrays.fill(limits, baseLimit);
        Arrays.fill(values, baseValue);
        Arrays.fill(rates, baseRate);
        if (context.isSingleMode()) {
            Arrays.fill(ranges, baseRange);
            if (disabled) {
                Arrays.fill(amounts, baseAmount);
            }
        } else {
            Arrays.fill(amounts, baseAmount);
        }
        for (TreeNode4 item : items) {
            // Item indices address the arrays directly, so every index must be below the item
            // count.
            int idx = item.getIndex();
            rates[idx] = baseRate;
            // Sampled weights below zero are clamped to 0.0; the curve scaling further down runs
            // only for a positive weight.
            double rel = Math.max(0.0, sampler.valueAt(idx));
            Scale2 overrideScale = context.resolveScale(account, getTag(), item);
            scaling:
            {
                // An override scale is divided by the curve at the weight and written from this
                // index to the end. Later items reset their own slot to baseRate at the start of
                // their pass. With the flag on, a positive weight then scales this slot's rate by
                // the curve again.
                if (overrideScale != null) {
                    Scale2 sc2 = Scale2.forValue(profile.divideByCurve(overrideScale.getValue(), rel));
                    for (int j = idx; j < rates.length; j++) {
                        rates[j] = sc2;
                        if (disabled) break scaling;
                    }
                }
                if (rel > 0.0) {
                    rates[idx] = Scale2.forValue(profile.scaleByCurve(rates[idx].getValue(), rel));
                }
            }
            double payout = Amount.valueOf(baseValue);
            // A cap lowers the item's limit when the cap is smaller. The value is then derived
            // from the limit scaled by the mode factor, truncated and reduced by one, with a
            // negative factor replaced by Status.L0. For example, limit 10 gives 9 with factor 1.0
            // and int(15.0) - 1 = 14 with factor 0.5. Items without a cap keep the base value.
            Flags cap = account.findStyleValue(item);
            if (cap != null) {
                if (limits[idx].getValue() > cap.getValue()) {
                    limits[idx] = cap;
                }
                Status mode = account.findStyleMode(item);
                if (mode.getFactor() < 0.0f) mode = Status.L0;
                Amount limitAmount = account.getValueFormat((double) ((int) (limits[idx].getValue() * (2.0F - mode.getFactor())) - 1));
                values[idx] = limitAmount;
                payout = Amount.valueOf(limitAmount);
            }
            // Single mode stores the range of payout and rate. The other mode stores payout times
            // rate, rounded, as the amount: 14 at rate 1.5 gives 21.
            if (context.isSingleMode()) {
                ranges[idx] = EmptyDetail.of(payout, rates[idx]);
                if (disabled) {
                    payout = payout * rates[idx].getValue();
                    amounts[idx] = Amount.ofRounded(context, payout);
                }
            } else {
                payout = payout * rates[idx].getValue();
                amounts[idx] = Amount.ofRounded(context, payout);
            }
            if (disabled) break;
        }
    }

    @Override
    public Mode4 getSourceKind() {
        return source.getNumericValue(fallback);
    }

    @Override
    public CellResult getSourceKey() {
        return source.getValue(fallback);
    }

    @Override
    public double valueOf(TreeNode4 item) {
        return 0.0;
    }

    /**
     * Forces the arrays to be computed and reports their length, which is the library's item
     * count; any exception during computation yields 0.
     */
    @Override
    public int size() {
        try {
            ensureComputed();
            return values.length;
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * Unlike the other per-item getters, this one catches nothing, so an exception from
     * ensureComputed reaches the caller.
     */
    @Override
    public Scale2 getRate(TreeNode4 item) {
        ItemInfo override = findOverride(item);
        if (override != null) {
            return override.source;
        }
        if (TreeNode4.isNullOrRoot(item)) {
            return baseRate;
        }
        ensureComputed();
        return rates[item.getIndex()];
    }

    @Override
    public Flags getLimit(TreeNode4 item) {
        try {
            ItemInfo override = findOverride(item);
            if (override != null) {
                return override.label;
            }
            if (TreeNode4.isNullOrRoot(item)) {
                return baseLimit;
            }
            ensureComputed();
            return limits[item.getIndex()];
        } catch (Exception exception) {
            Log.passThrough(exception);
            return null;
        }
    }

    /**
     * An override's value is its limit minus one, passed through the account's value format
     * without the mode factor. The catch block logs any exception through Log.passThrough and
     * returns null, as in the getters below.
     */
    @Override
    public Amount getValue(TreeNode4 item) {
        try {
            ItemInfo override = findOverride(item);
            if (override != null) {
                Flags limit = override.label;
                return source.getNode().getValueFormat(limit.getValue() - 1);
            }
            if (TreeNode4.isNullOrRoot(item)) {
                return baseValue;
            }
            ensureComputed();
            return values[item.getIndex()];
        } catch (Exception exception) {
            Log.passThrough(exception);
            return null;
        }
    }

    @Override
    public Amount getAmount(TreeNode4 item) {
        try {
            ItemInfo override = findOverride(item);
            if (override != null) {
                return override.range;
            }
            if (TreeNode4.isNullOrRoot(item)) {
                return baseAmount;
            }
            ensureComputed();
            return amounts[item.getIndex()];
        } catch (Exception exception) {
            Log.passThrough(exception);
            return null;
        }
    }

    @Override
    public EmptyDetail getRange(TreeNode4 item) {
        try {
            ItemInfo override = findOverride(item);
            if (override != null) {
                return override.hint;
            }
            if (TreeNode4.isNullOrRoot(item)) {
                return baseRange;
            }
            ensureComputed();
            return ranges[item.getIndex()];
        } catch (Exception exception) {
            Log.passThrough(exception);
            return null;
        }
    }

    @Override
    public Account getNode() {
        return source.getNode();
    }

    @Override
    public Key getRole() {
        return source.getKey();
    }

    @Override
    public Key getTag() {
        return source.getKey();
    }

    @Override
    public Aux getOwner() {
        return null;
    }

    /**
     * Fetches the default option once into the static fallback, which every instance shares;
     * getSourceKind and getSourceKey pass that field to the cell.
     */
    @Override
    public Track getSettings() {
        if (fallback == null) {
            fallback = OptionRegistry.getDefaultOption();
        }
        return fallback;
    }

    @Override
    public Scale2 getDefaultRate() {
        ItemInfo override = findOverride(TreeNode4.ROOT);
        if (override != null) {
            return override.source;
        }
        return baseRate;
    }

    /**
     * Without an override, a null base value is reported as Amount.ZERO, so the null check in
     * Analysis.addEntries does not drop the entry for that reason.
     */
    @Override
    public Amount getDefaultValue() {
        ItemInfo override = findOverride(TreeNode4.ROOT);
        if (override != null) {
            return source.getNode().getNumberFormat(override.label);
        }
        if (baseValue == null) {
            return Amount.ZERO;
        }
        return baseValue;
    }

    @Override
    public EmptyDetail getDefaultRange() {
        ItemInfo override = findOverride(TreeNode4.ROOT);
        if (override != null) {
            return override.hint;
        }
        return baseRange;
    }

    @Override
    public Amount getDefaultAmount() {
        ItemInfo override = findOverride(TreeNode4.ROOT);
        if (override != null) {
            return override.range;
        }
        return baseAmount;
    }

    @Override
    public String toString() {
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append(lookupStrings[0]);
        textBuilder.append(source.getNode().getShortLabel()).append(lookupStrings[1]);
        textBuilder.append(source.getKey().getDescription());
        return textBuilder.toString();
    }

    @Override
    public CellValues getSource() {
        return source;
    }

    /**
     * Clearing loaded makes the next per-item read recompute into the existing arrays; every
     * listener added since the last reset is dropped too.
     */
    @Override
    public void reset() {
        loaded = false;
        listeners.clear();
    }

    @Override
    public void addListener(TreeNode3 context) {
        listeners.add(context);
    }

    @Override
    public List<TreeNode3> getListeners() {
        return listeners;
    }

    /**
     * Overrides are consulted only when an override index is present; without one, every getter
     * falls through to the base or computed figures.
     */
    private ItemInfo findOverride(TreeNode4 item) {
        if (overrides == null) {
            return null;
        }
        return overrides.find(item);
    }

    static {
        // Uses the same packed-text layout as Analysis, with the per-position key taken from
        // character(index); toString reads entries 0 and 1 around the account label.
        String[] decoded = new String[2];
        Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0013';
        int offset = -1;
        while (true) {
            if (packedLength == 0) { lookupStrings = decoded; break; }
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (100 ^ character(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            lookupStrings = decoded;
            break;
        }
    }

    /**
     * Cycles through seven key values by position; a position of 6 modulo 7 has no case and
     * reaches the final return.
     */
    private static int character(int position) {
        switch (position % 7) {
            case 0: {
                return 46;
            }
            case 1: {
                return 92;
            }
            case 2: {
                return 54;
            }
            case 3: {
                return 46;
            }
            case 4: {
                return 3;
            }
            case 5: {
                return 64;
            }
        }
        return 12;
    }
}
