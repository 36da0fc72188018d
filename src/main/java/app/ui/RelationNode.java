package app.ui;

/** A named node of a RelationGraph. */
class RelationNode {

    RelationNode(RelationGraph graph, String name) {
    }

    /** Called for each edge that ends at this node; nothing reads the links back. */
    void link(RelationNode other) {
    }
}
