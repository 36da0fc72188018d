package app.ui;

import java.util.Collection;
import java.util.List;

/**
 * A link rule between two entries of one kind: the entry it leads to, the accounts that carry the link and the keys
 * it follows. Its statics give the bound an account puts on a step of a link chain.
 */
public class Calc {

    /** The entry this rule leads to from {@code entry}, or null when the rule does not start there. */
    public Component2 resolveFor(Component2 entry) {
        return null;
    }

    public Collection<ScaledTarget> computeTargets(PathNode node) {
        return null;
    }

    public List<Account> getChildren() {
        return null;
    }

    /** The weight {@code account}'s policy gives {@code key} on {@code column}; 0 without one. */
    public static double bound(Account account, Column column, Key key) {
        MergeState state = stateOf(account, column, key);
        return state == null ? 0.0D : state.getWeight();
    }

    /** The level of {@code track} {@code account}'s policy gives {@code key} on {@code column}, as a fraction. */
    public static double bound(Account account, Column column, Key key, Track track) {
        MergeState state = stateOf(account, column, key);
        return state == null ? 0.0D : state.getLevel(track) / 100.0D;
    }

    /** The share of {@code account} already set on {@code asset} (its style weight there); 0 without a style. */
    public static double bound(EntryKind kind, Account account, Key key, TreeNode4 asset) {
        if (account == null) {
            return 0.0D;
        }
        AccountStyle style = account.getStyle(asset);
        return style == null ? 0.0D : style.getWeight();
    }

    private static MergeState stateOf(Account account, Column column, Key key) {
        if (account == null || account.getStyleSheet() == null) {
            return null;
        }
        java.util.Map<Key, MergeState> weights = account.getStyleSheet().getWeights(column);
        return weights == null ? null : weights.get(key);
    }
}
