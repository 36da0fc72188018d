package app.ui;

import java.util.List;

/**
 * Samples the formula of a context's cell over the session's library entries: per entry, the curve
 * modifier (valueAt) and the weight on the context's track (weightAt), both in [0..1]; 0 without a formula.
 */
class Sampler {
    final PathNode formula;
    final Track track;
    final List<TreeNode4> entries;

    Sampler(PathNode formula, Track track, List<TreeNode4> entries) {
        this.formula = formula;
        this.track = track;
        this.entries = entries;
    }

    /** A stepped sampler when the formula runs over more than one step, a plain one otherwise. */
    static Sampler create(ContextProvider provider) {
        CellValues cell = provider.getItem();
        PathNode formula = cell == null ? null : cell.getFormula();
        Session session = provider.getSession();
        List<TreeNode4> entries = session == null ? List.of() : session.getLibrary().getEntries();
        if (formula != null && formula.getDepth() > 1) {
            return new SteppedSampler(formula, provider.getCategory(), entries);
        }
        return new Sampler(formula, provider.getCategory(), entries);
    }

    double valueAt(int index) {
        if (formula == null || index < 0 || index >= entries.size()) {
            return 0.0;
        }
        return formula.computeValueFor(-1, entries.get(index));
    }

    double weightAt(int index) {
        if (formula == null || index < 0 || index >= entries.size()) {
            return 0.0;
        }
        return track == null ? valueAt(index) : formula.computeValueAtFor(track, -1, entries.get(index));
    }
}
