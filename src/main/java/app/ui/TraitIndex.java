package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The paths of one kind of entry: the path nodes built so far, and the paths read from a document, whose values go to each node built for them. */
public class TraitIndex {
    private final List<PathNode> paths = new ArrayList<>();
    private final List<PendingPath> pending = new ArrayList<>();

    public void register(PathNode node) {
        paths.add(node);
        for (PendingPath path : pending) {
            path.applyTo(node);
        }
    }

    public void register(PendingPath path) {
        if (path != null) {
            pending.add(path);
        }
    }

    public List<PathNode> getPaths() {
        return paths;
    }
}
