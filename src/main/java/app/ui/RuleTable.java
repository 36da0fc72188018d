package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Track-to-track rule percentages collected pair by pair; {@link ValueRules#fromTable} turns it into rules. */
public class RuleTable {
    private final Map<Long, Integer> rates = new HashMap<>();

    private static long pair(int from, int to) {
        return ((long) from << 32) | (to & 0xffffffffL);
    }

    /** Sets the percentage of a pair, keeping the larger one if the pair is already set. */
    public void add(int from, int to, int percent) {
        rates.merge(pair(from, to), percent, Math::max);
    }

    /** The percentage of a pair, 0 when unset. */
    public int get(int from, int to) {
        return rates.getOrDefault(pair(from, to), 0);
    }
}
