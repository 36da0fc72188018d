package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Scores the visible nodes of an evaluator's document for one plane and lists them best first. */
class PathFinder {
    private final Evaluator evaluator;
    private final TreeNode4 plane;
    private final EnumSet<FilterOption> options;
    private final Map<Node3, Double> scores = new HashMap<>();

    PathFinder(Evaluator evaluator, TreeNode4 plane, EnumSet<FilterOption> options) {
        this.evaluator = evaluator;
        this.plane = plane;
        this.options = options;
    }

    /** The visible nodes of an allowed type that have a score (a negative one marks a special state), best first. */
    List<Node3> findMatches() {
        VisibilityFilter filter = evaluator.getPolicy();
        List<Node3> matches = new ArrayList<>();
        scores.clear();
        for (Node3 node : filter.getSource().getFlatNodes()) {
            if (!filter.isVisible(node) || (node.getOption() != null && !options.contains(node.getOption()))) {
                continue;
            }
            double score = evaluator.evaluate(node, plane);
            if (score >= 0) {
                scores.put(node, score);
                matches.add(node);
            }
        }
        matches.sort((a, b) -> Double.compare(scores.get(b), scores.get(a)));
        return matches;
    }

    double getScore(Node3 node) {
        Double score = scores.get(node);
        return score != null ? score : evaluator.evaluate(node, plane);
    }
}
