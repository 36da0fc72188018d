package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session's evaluation engine over its {@link Resolver}: impact, balance and single-mode level
 * of an item for an account, key and track, cached until the next refresh; also holds the view
 * switches the tables read.
 */
public class Flags2 {
    private final Resolver resolver;
    private final Map<List<Object>, Object> cache = new HashMap<>();

    public Flags2(Resolver resolver) {
        this.resolver = resolver;
    }

    public static boolean enabled() {
        return true;
    }

    public static boolean verbose() {
        return false;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isSet() {
        return true;
    }

    public static boolean isCompact() {
        return true;
    }

    public static boolean isAlternate() {
        return false;
    }

    /** Whether an engine is busy with a computation that a release must not reset. */
    public static boolean isActive() {
        return false;
    }

    /** Whether style filters require every named style rather than any. */
    public boolean isStrict() {
        return false;
    }

    public synchronized void refresh() {
        cache.clear();
    }

    public synchronized void reset() {
        cache.clear();
    }

    public Amount impactOf(TreeNode4 item, Account account, Track track) {
        return impactOf(item, account, null, null, track, null);
    }

    /** The highest score of {@code item} for the account (or the target below it), key and track. */
    public Amount impactOf(TreeNode4 item, Account account, Account target, Key key, Track track, Track among) {
        return (Amount) cached(0, item, account, target, key, track, among);
    }

    public Amount balanceOf(TreeNode4 item, Account account, Track track) {
        return balanceOf(item, account, null, null, track, null);
    }

    /** The summed score of {@code item} for the account (or the target below it), key and track. */
    public Amount balanceOf(TreeNode4 item, Account account, Account target, Key key, Track track, Track among) {
        return (Amount) cached(1, item, account, target, key, track, among);
    }

    public Bonus singleOf(TreeNode4 item, Account account, Track track) {
        return singleOf(item, account, null, null, track, null);
    }

    /** The merged single-mode level of {@code item} for the account (or the target below it), key and track. */
    public Bonus singleOf(TreeNode4 item, Account account, Account target, Key key, Track track, Track among) {
        return (Bonus) cached(2, item, account, target, key, track, among);
    }

    private synchronized Object cached(int kind, TreeNode4 item, Account account, Account target, Key key,
            Track track, Track among) {
        Account who = target != null ? target : account;
        Track on = among != null ? among : track;
        List<Object> k = Arrays.asList(kind, item, who, key, on);
        Object v = cache.get(k);
        if (v == null) {
            v = kind == 0 ? resolver.score(item, who, key, on)
                    : kind == 1 ? resolver.sumScore(item, who, key, on)
                    : resolver.mergeResults(item, who, key, on);
            if (v != null) {
                cache.put(k, v);
            }
        }
        return v;
    }

    /** The summary of the account (or the target below it), key and track: impact, single level and balance per item. */
    public Row2 tallyOf(Account account, Track track, Account target, Key key, Track among) {
        return new Tally(this, account, track, target, key, among, key);
    }

    /** One summary per label of the results, each over its label's key. */
    public List<Row2> talliesOf(Account account, Track track, Account target, Track among) {
        List<Row2> tallies = new java.util.ArrayList<>();
        java.util.Set<Session2> labels = new java.util.HashSet<>();
        for (Row row : resolver.getResults()) {
            Session2 label = row.getLabel();
            if (label != null && labels.add(label)) {
                tallies.add(new Tally(this, account, track, target, row.getVariant(), among, label));
            }
        }
        return tallies;
    }

    /** A summary row whose per-item values this engine computes. */
    private static final class Tally implements Row2 {
        private final Flags2 engine;
        private final Account account;
        private final Track track;
        private final Account target;
        private final Key key;
        private final Track among;
        private final Session2 label;

        Tally(Flags2 engine, Account account, Track track, Account target, Key key, Track among, Session2 label) {
            this.engine = engine;
            this.account = account;
            this.track = track;
            this.target = target;
            this.key = key;
            this.among = among;
            this.label = label;
        }

        public Amount getValueFor(TreeNode4 level) { return engine.impactOf(level, account, target, key, track, among); }
        public Bonus getCellFor(TreeNode4 level) { return engine.singleOf(level, account, target, key, track, among); }
        public Amount getFormattedValueFor(TreeNode4 level) { return engine.balanceOf(level, account, target, key, track, among); }
        public Amount getValue() { return getValueFor(null); }
        public Amount getTotal() { return getFormattedValueFor(null); }
        public Bonus getCell() { return getCellFor(null); }
        public Scale2 getStyleFor(TreeNode4 level) { return null; }
        public Row getHandle() { return null; }
        public Key getNote() { return key; }
        public Track getFilter() { return track; }
        public Account getElement() { return account; }
        public Account getTarget() { return target; }
        public Track getCategory() { return among; }
        public Session2 getLabel() { return label; }
        public Track getScope() { return track; }
        public Mode4 getOrder() { return null; }
        public void refresh() { engine.refresh(); }
    }
}
