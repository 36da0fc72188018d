package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Propagation rules between tracks: for a pair (from, to) the percentage of a value on track
 * {@code from} that passes on to track {@code to}. Immutable.
 */
public final class ValueRules {
    /** No rules: nothing passes. */
    public static final ValueRules EMPTY = new ValueRules(new HashMap<>(), false);
    /** The start of a rule list. */
    public static final ValueRules BASE = EMPTY;
    /** Each track passes fully to itself. */
    public static final ValueRules DEFAULT = new ValueRules(new HashMap<>(), true);

    private final Map<Integer, Integer> rates;
    private final boolean identity;

    private ValueRules(Map<Integer, Integer> rates, boolean identity) {
        this.rates = rates;
        this.identity = identity;
    }

    private static int pair(int from, int to) {
        return from * 1024 + to;
    }

    private int get(int from, int to) {
        Integer r = rates.get(pair(from, to));
        return r != null ? r : identity && from == to ? 100 : 0;
    }

    public static ValueRules copyOf(ValueRules rules) {
        return rules == null ? null : new ValueRules(new HashMap<>(rules.rates), rules.identity);
    }

    /** The rules set in {@code table}, over the registered tracks. */
    public static ValueRules fromTable(RuleTable table) {
        Map<Integer, Integer> rates = new HashMap<>();
        int n = OptionRegistry.size();
        for (int from = 0; from < n; from++) {
            for (int to = 0; to < n; to++) {
                int r = table.get(from, to);
                if (r != 0) {
                    rates.put(pair(from, to), r);
                }
            }
        }
        return new ValueRules(rates, false);
    }

    /** The percentage passing from {@code from} to {@code to}. */
    public int rateFor(Track from, Track to) {
        return from == null || to == null ? 0 : get(from.getIndex(), to.getIndex());
    }

    public ValueRules withRule(Track from, Track to, int percent) {
        if (from == null || to == null) {
            return this;
        }
        Map<Integer, Integer> copy = new HashMap<>(rates);
        copy.put(pair(from.getIndex(), to.getIndex()), percent);
        return new ValueRules(copy, identity);
    }

    /** The larger percentage of the two rule sets for each pair. */
    public ValueRules merge(ValueRules other) {
        if (other == null) {
            return this;
        }
        Map<Integer, Integer> copy = new HashMap<>();
        int n = OptionRegistry.size();
        for (int from = 0; from < n; from++) {
            for (int to = 0; to < n; to++) {
                int r = Math.max(get(from, to), other.get(from, to));
                if (r != 0) {
                    copy.put(pair(from, to), r);
                }
            }
        }
        return new ValueRules(copy, false);
    }

    /** These rules followed by {@code next}: the best chained percentage for each pair. */
    public ValueRules compose(ValueRules next) {
        Map<Integer, Integer> copy = new HashMap<>();
        int n = OptionRegistry.size();
        for (int from = 0; from < n; from++) {
            for (int to = 0; to < n; to++) {
                int best = 0;
                for (int via = 0; via < n; via++) {
                    best = Math.max(best, get(from, via) * next.get(via, to) / 100);
                }
                if (best != 0) {
                    copy.put(pair(from, to), best);
                }
            }
        }
        return new ValueRules(copy, false);
    }

    public boolean isZero() {
        if (identity && OptionRegistry.size() > 0) {
            return false;
        }
        for (int r : rates.values()) {
            if (r != 0) {
                return false;
            }
        }
        return true;
    }
}
