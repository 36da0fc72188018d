package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Batch resolver over a session's analysis: resolved amounts are kept per (node, account, key) until refreshed. */
public class Index2 {

    private final Analysis analysis;
    private final Map<List<Object>, Amount> amounts = new HashMap<>();
    private boolean built;

    public Index2(Analysis analysis) {
        this.analysis = analysis;
    }

    /** Readies the analysis's entries for resolving. */
    public void build() {
        analysis.getEntryArray();
        built = true;
    }

    public boolean isBuilt() {
        return built;
    }

    /** Drops the resolved amounts, so that the next requests see the analysis as it is now. */
    public void refresh() {
        amounts.clear();
    }

    public Amount resolveAmount(TreeNode4 node, Account account, Track category, Key key) {
        if (category != null && !analysis.getContext().acceptsTrack(category)) {
            return Amount.ZERO;
        }
        List<Object> id = Arrays.asList(node, account, key);
        Amount amount = amounts.get(id);
        if (amount == null && !amounts.containsKey(id)) {
            amount = analysis.aggregate(node, account, key);
            amounts.put(id, amount);
        }
        return amount;
    }

    public Bonus resolveBonus(TreeNode4 node, Account account, Track category, Key key) {
        return analysis.getContext().getResolver().mergeResults(node, account, key, category);
    }
}
