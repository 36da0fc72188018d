package app.ui;

import java.util.List;

/** A sampler whose formula runs over several steps: its rates are scaled by the curve step by step. */
class SteppedSampler extends Sampler {
    SteppedSampler(PathNode formula, Track track, List<TreeNode4> entries) {
        super(formula, track, entries);
    }
}
