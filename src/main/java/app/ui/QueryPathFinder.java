package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Scores the elements of an export task's topic by the status of their nodes in one plane, best first. */
class QueryPathFinder {
    private final ChangeSet changes;
    private final Evaluator evaluator;
    private final TreeNode4 plane;
    private final Map<Element, Double> scores = new HashMap<>();

    QueryPathFinder(ExportTask task, TreeNode4 plane) {
        this.changes = task.getChanges();
        this.evaluator = new Evaluator(ChangeSet.toFilter(changes), task.getOwner());
        this.plane = plane;
    }

    /** The topic's elements in the change set that have a node, best scored first. */
    Element[] findLinks() {
        List<Element> links = new ArrayList<>();
        scores.clear();
        for (Element element : changes.getModel().getFlatChildren()) {
            if (element.getBranch() != null && changes.includes(element)) {
                scores.put(element, priceOf(element));
                links.add(element);
            }
        }
        links.sort((a, b) -> Double.compare(scores.get(b), scores.get(a)));
        return links.toArray(new Element[0]);
    }

    double getScore(Element element) {
        Double score = scores.get(element);
        return score != null ? score : priceOf(element);
    }

    /** The status value of the element's node in the plane (0 for an element without a node). */
    double priceOf(Element element) {
        Node3 node = element.getBranch();
        return node == null ? 0.0 : evaluator.evaluate(node, plane);
    }
}
