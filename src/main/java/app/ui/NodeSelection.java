package app.ui;

import java.util.Collections;
import java.util.List;

/** The outline rows selected in a document panel, in row order. */
public class NodeSelection {
    private final List<OutlineNode> nodes;

    public NodeSelection(List<OutlineNode> nodes) {
        this.nodes = Collections.unmodifiableList(nodes);
    }

    public List<OutlineNode> getNodes() {
        return nodes;
    }
}
