/*
 * Builds one numeric row whose figures are derived from a PathNode and a Track, with a row-level
 * value and a per-action variant for each action in the session library. The constructor computes
 * the row-level rate, ratio, base amount, tier and minimum at once and, when every input is
 * positive, sizes per-action arrays filled with those same values. The per-action getters call
 * ensureComputed on first use, which overwrites the arrays from per-action rates and ratios; reset
 * makes the next such call recompute. When the constructor exits early the arrays stay null, and
 * every per-action getter falls back to the row-level field.
 */
package app.ui;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ExtendedRow implements Row {
    private final Session context;
    private final Column scale;
    private final Track target;
    private final PathNode source;

    /**
     * rate comes from source.computeValue(-1) and ratio from source.computeValueAt(target, -1);
     * both are fixed at construction and reused as the defaults for every action.
     */
    private final Scale2 rate;
    private final double ratio;
    private Amount baseAmount;
    private final Detail baseTier;
    private Amount minAmount;

    /**
     * These arrays are indexed by TreeNode4.getIndex() and sized to the action count at
     * construction, so an action index must be below that count; they stay null when the
     * constructor returns early.
     */
    private Scale2[] rates;
    private Amount[] amounts;
    private Detail[] tiers;
    private Amount[] minAmounts;
    private double[] values;
    /**
     * Set by ensureComputed and cleared by reset, so the per-action arrays are rebuilt at most
     * once between resets.
     */
    private boolean computed;
    private boolean debug;

    private CellValues listener;

    private static final String[] strings;

    private ExtendedRow(PathNode source, Track target) {
        int[] flags = Component2.getFlags();
        computed = false;
        this.source = source;
        this.target = target;
        context = source.getChain().owner;
        scale = source.getKey();

        List<TreeNode4> items = context.getLibrary().getActions();
        rate = Scale2.forValue(source.computeValue(-1));
        ratio = source.computeValueAt(target, -1);

        // A missing or non-positive rate ends construction with an empty tier and zero minimum;
        // baseAmount is left null in this case and the next one, so getBaseAmount and the
        // per-action fallbacks return null.
        if (rate == null || rate.getValue() <= 0.0) {
            baseTier = Detail.EMPTY;
            minAmount = Amount.ZERO;
            return;
        }

        if (ratio <= 0.0) {
            baseTier = Detail.EMPTY;
            minAmount = Amount.ZERO;
            return;
        }

        // The base is the summed share from computeBase, then scaled by ratio; for example a
        // summed share of 80 with ratio 0.5 gives 40.
        double base = computeBase(target);
        base *= ratio;

        // baseAmount is rounded through the session before the sign check, so a zero or negative
        // base still leaves a non-null baseAmount while the arrays stay null.
        baseAmount = Amount.ofRounded(context, base);

        if (base <= 0.0) {
            baseTier = Detail.EMPTY;
            minAmount = Amount.ZERO;
            return;
        }

        baseTier = ItemRegistry.of(base, rate);
        // In single mode the minimum is zero unless Component2.getFlags() returns null; otherwise
        // it is base times the rate value, e.g. base 40 with rate 0.25 gives a minimum of 10.
        if (context.isSingleMode()) {
            minAmount = Amount.ZERO;
            if (flags == null) {
                minAmount = Amount.ofRounded(context, base * rate.getValue());
            }
        } else {
            minAmount = Amount.ofRounded(context, base * rate.getValue());
        }

        // Each action starts with the row-level amount, rate, tier and minimum, so per-action
        // getters give the same answers as the row-level ones until ensureComputed replaces them.
        amounts = new Amount[items.size()];
        Arrays.fill(amounts, baseAmount);
        rates = new Scale2[items.size()];
        Arrays.fill(rates, rate);
        tiers = new Detail[items.size()];
        Arrays.fill(tiers, baseTier);
        minAmounts = new Amount[items.size()];
        Arrays.fill(minAmounts, minAmount);
        values = new double[items.size()];
        Arrays.fill(values, 0.0);
    }

    /**
     * Returns null instead of throwing for a null source or target, and also whenever
     * Edition.isStandard() is true, so callers must check the result.
     */
    public static ExtendedRow create(PathNode source, Track target) {
        if (source == null) {
            return null;
        }
        if (target == null) {
            return null;
        }
        if (Edition.isStandard()) {
            return null;
        }

        return new ExtendedRow(source, target);
    }

    /**
     * Fills the source's view for the chain history and lookup before the loop reads slots from it
     * with find. With non-null flags, each account in the history contributes, for every flat root
     * that is not ignored and has a slot, its format amount times the slot's percent code divided
     * by 100, rounded and added to the total; e.g. an amount of 200 with a 15 percent slot adds
     * 30. When the iterator runs out, the total is returned as a double.
     */
    private double computeBase(Track target) {
        ProfileStore view = source.getOrCreateView(context);
        Collection<Account> chain = source.getChain().getHistory();
        view.computeFor(chain, source.getLookup());

        Amount total = Amount.ZERO;
        int[] flags = Component2.getFlags();
        Iterator<Account> iterator = chain.iterator();

        outer:
        while (true) {
            boolean hasNext = iterator.hasNext();
            Amount result;
            inner:
            while (true) {
                if (hasNext) {
                    Account next = iterator.next();
                    result = next.getFormat(target);
                    if (flags == null) {
                        break;
                    }
                    Amount amount = result;
                    for (Key slotTree : ProjectRegistry.getFlatRoots()) {
                        hasNext = slotTree.isIgnored();
                        if (flags == null) {
                            continue inner;
                        }
                        if (hasNext && flags != null) {
                            continue;
                        }

                        CellValues slot = view.find(next, slotTree);
                        if (slot == null && flags != null) {
                            continue;
                        }

                        int percent = slot.getNumericValue(target).getCode();
                        double share = amount.getDoubleValue() * percent / 100.0;
                        total = Amount.sum(context, total, Amount.ofRounded(context, share));
                        if (flags == null) {
                            break;
                        }
                    }
                    if (flags != null) {
                        continue outer;
                    }
                }
                // Reached once the history is exhausted, so the sum of all shares becomes the
                // result.
                result = total;
                break;
            }
            return result.getDoubleValue();
        }
    }

    private void ensureComputed() {
        int[] firstDiff = Component2.getFlags();

        // A row built by an early-exit constructor has null arrays, so there is nothing to compute
        // and the call returns without marking the row computed.
        if (computed || amounts == null) {
            return;
        }

        computed = true;
        debug = false;

        // context.onPause() is called once per computation, before any per-action values are read
        // from the source.
        context.onPause();

        if (debug) {
            DebugLog.printLabeled(strings[13], this);
            DebugLog.printLabeled(strings[7], source);
            DebugLog.printLabeled(strings[1], (Object) strings[6]);

            DebugLog.printLabeled(strings[16], rate);
            DebugLog.printLabeled(strings[12], ratio);

            DebugLog.printLabeled(strings[15], baseAmount);
            DebugLog.printLabeled(strings[8], ItemRegistry.of(baseAmount.getDoubleValue(), rate));
        }

        // Each action gets its own rate and ratio from the source, and its amount is baseAmount
        // times that ratio; e.g. baseAmount 50 with an action ratio 0.4 stores 20, and the tier is
        // looked up from the unrounded value. The per-action minimum is always reset to zero here,
        // unlike the row-level minimum.
        for (TreeNode4 action : context.getLibrary().getActions()) {
            Scale2 itemRate = Scale2.forValue(source.computeValueFor(-1, action));
            double itemRatio = source.computeValueAtFor(target, -1, action);
            double value = baseAmount.getDoubleValue() * itemRatio;

            if (debug) {
                DebugLog.printLabeled(strings[3], (Object) action.getName());
                DebugLog.printLabeled(strings[2], itemRate);
                DebugLog.printLabeled(strings[4], itemRatio);
                DebugLog.printLabeled(strings[0], value);
                DebugLog.printLabeled(strings[11], ItemRegistry.of(value, itemRate));
            }

            rates[action.getIndex()] = itemRate;
            amounts[action.getIndex()] = Amount.ofRounded(context, value);
            tiers[action.getIndex()] = ItemRegistry.of(value, itemRate);
            minAmounts[action.getIndex()] = Amount.ZERO;

            if (firstDiff == null) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(strings[10]);
        builder.append("" + "").append(scale.getPrimaryName());
        builder.append(strings[9]).append(source);
        builder.append(strings[5]).append(target.getKey());
        builder.append('}');
        return builder.toString();
    }

    @Override
    public Account getContextValue() {
        try {
            return source.getItem();
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
        return null;
    }

    @Override
    public Session2 getSourceValue() {
        return source.getSource();
    }

    @Override
    public Key getSourceValueAlt() {
        return source.getSource();
    }

    @Override
    public Aux getExtra() {
        return null;
    }

    @Override
    public void accept(TreeNode3 tree) {
    }

    @Override
    public List<TreeNode3> getItems() {
        return Collections.emptyList();
    }

    @Override
    public Mode4 getRatePercent() {
        return Mode4.of((int) (ratio * 100));
    }

    @Override
    public Track getTarget() {
        return target;
    }

    @Override
    public CellResult getKind() {
        return CellResult.NUMERIC;
    }

    @Override
    public Scale2 getRate() {
        return rate;
    }

    @Override
    public Scale2 getRateFor(TreeNode4 action) {
        if (TreeNode4.isNullOrRoot(action) || amounts == null) {
            return rate;
        }
        ensureComputed();
        return rates[action.getIndex()];
    }

    @Override
    public Amount getMinimum() {
        return minAmount;
    }

    @Override
    public Amount getMinimumFor(TreeNode4 action) {
        if (TreeNode4.isNullOrRoot(action) || amounts == null) {
            return minAmount;
        }
        ensureComputed();
        return minAmounts[action.getIndex()];
    }

    @Override
    public Amount getBaseAmount() {
        return baseAmount;
    }

    @Override
    public Amount getAmountFor(TreeNode4 action) {
        if (TreeNode4.isNullOrRoot(action) || amounts == null) {
            return baseAmount;
        }
        ensureComputed();
        return amounts[action.getIndex()];
    }

    @Override
    public Detail getBaseTier() {
        return baseTier;
    }

    @Override
    public Detail getTierFor(TreeNode4 action) {
        if (TreeNode4.isNullOrRoot(action) || amounts == null) {
            return baseTier;
        }
        ensureComputed();
        return tiers[action.getIndex()];
    }

    @Override
    public int size2() {
        return context.getLibrary().getActions().size();
    }

    @Override
    public Flags getHint(TreeNode4 action) {
        return Flags.NONE;
    }

    @Override
    public CellValues getListener() {
        return listener;
    }

    @Override
    public void reset() {
        computed = false;
    }

    @Override
    public double getValue(TreeNode4 action) {
        ensureComputed();
        return values == null ? 0.0 : values[action.getIndex()];
    }

    public String describe() {
        // Writes the column's primary name, then the path that source writes, then a string-table
        // entry and the source's source value; the getChainAt(0) result is not used.
        Column scaleRef = source.getKey();
        source.getChainAt(0);
        StringBuilder output = new StringBuilder();

        output.append(scaleRef.getPrimaryName());
        source.writePath(output);
        output.append(strings[14]).append(source.getSource());
        return output.toString();
    }

    public PathNode getPath() {
        return source;
    }

    public void setListener(CellValues listener) {
        this.listener = listener;
    }

    // Decodes the string table: blocks of the packed text, each prefixed by its length.
    static {
        // Every block of the packed text is XORed character by character with the current key
        // combined with a mask that cycles by position modulo 7; the first block uses key 83 and
        // the following ones 45. After each block the offset advances by the block size and the
        // next length character is read, and unfilled slots keep the empty string from
        // Arrays.fill.
        String[] result = new String[17];
        Arrays.fill(result, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int blockSize = 6;
        int offset = -1;
        decode:
        while (packedLength > 0) {
            int key = 83;
            offset++;
            String block = packed.substring(offset, offset + blockSize);
            int mode = -1;
            while (true) {
                char[] input = block.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 97;
                            break;
                        case 1:
                            mask = 32;
                            break;
                        case 2:
                            mask = 127;
                            break;
                        case 3:
                            mask = 114;
                            break;
                        case 4:
                            mask = 30;
                            break;
                        case 5:
                            mask = 67;
                            break;
                        default:
                            mask = 1;
                            break;
                    }
                    input[i] = (char) (input[i] ^ (key ^ mask));
                    i++;
                } while (i < input.length);
                String out = new String(input).intern();
                switch (mode) {
                    case 0:
                        result[count++] = out;
                        if ((offset += blockSize) >= packedLength) {
                            break decode;
                        }
                        blockSize = packed.charAt(offset);
                        break;
                    default:
                        result[count++] = out;
                        if ((offset += blockSize) < packedLength) {
                            blockSize = packed.charAt(offset);
                            continue decode;
                        }
                        packed = "";
                        packedLength = "".length();
                        blockSize = 6;
                        offset = -1;
                        break;
                }
                key = 45;
                offset++;
                block = packed.substring(offset, offset + blockSize);
                mode = 0;
            }
        }
        strings = result;
    }
}
