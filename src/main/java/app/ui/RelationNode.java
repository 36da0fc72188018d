package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** A named node of a RelationGraph with the nodes it is linked to. */
class RelationNode {
    private final RelationGraph graph;
    private final String name;
    private final Set<RelationNode> links = new LinkedHashSet<>();

    RelationNode(RelationGraph graph, String name) {
        this.graph = graph;
        this.name = name;
    }

    /** Links this node to the other node (once). */
    void link(RelationNode other) {
        if (other != null && other != this) {
            links.add(other);
        }
    }

    RelationGraph getGraph() {
        return graph;
    }

    String getName() {
        return name;
    }

    Set<RelationNode> getLinks() {
        return links;
    }
}
