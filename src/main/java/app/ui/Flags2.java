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
}
