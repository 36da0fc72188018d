package app.ui;

/** How often a catalog item is referenced in a topic: directly, and through one of its ancestors. */
class Counter {

    int direct;
    int inherited;

    Counter(Node3 target) {
    }
}
