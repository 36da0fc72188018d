package app.ui;

/** A document's settings for one node (Node3) of its schema. */
class Constraint extends ClassEntry {
    Constraint(Item3 item, Node3 node) {
        super(item, node);
    }
}
