package app.ui;

/** Rates a rule node over the candidate rows and records the ratings in a result cache. */
final class Runner {
    private Runner() {
    }

    /** Puts into {@code cache} a rating of {@code node} for each candidate row of the node's key. */
    static void run(ResultCache cache, Node3 node, Candidates candidates, Bonus registry) {
        double tierFactor = (1 + registry.getPercent() / 100) / ItemRegistry.getDivisor();
        for (Row row : candidates) {
            if (node.matches(row.getKey())) {
                cache.put(node, Rating.create(node.getImportance(), node.getLevel(), tierFactor, 0));
            }
        }
    }
}
