package app.ui;

import java.util.ArrayList;
import java.util.List;

/** A tree of the containers under a topic, built element by element for an export. */
class NodeChain {
    private final Container2 node;
    private final List<NodeChain> children = new ArrayList<>();

    NodeChain(Container2 node) {
        this.node = node;
    }

    /** Adds the element, and everything below it, as a child chain. */
    void add(Element element) {
        NodeChain child = new NodeChain(element instanceof Container2 ? (Container2) element : null);
        for (Element grandChild : element.getChildren()) {
            child.add(grandChild);
        }
        children.add(child);
    }

    Container2 getNode() {
        return node;
    }

    List<NodeChain> getChildren() {
        return children;
    }
}
