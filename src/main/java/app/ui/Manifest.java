package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The policy files a document was saved with, as read back from its node (one child per file, holding its path), first file first. */
public class Manifest {

    private final List<SourceEntry> entries = new ArrayList<>();

    public static Manifest fromNode(Node node, String tag) {
        Manifest manifest = new Manifest();
        if (node == null) {
            return manifest;
        }
        int priority = 0;
        for (Node child : node.getChildrenByName(tag)) {
            String path = child.getText();
            if (path == null || path.trim().isEmpty()) {
                continue;
            }
            path = path.trim();
            manifest.entries.add(new SourceEntry(priority--, path, new File(path).getName(), "", null));
        }
        manifest.entries.sort(new PriorityComparator(null));
        return manifest;
    }

    public List<SourceEntry> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public String toString() {
        List<String> paths = new ArrayList<>();
        for (SourceEntry entry : entries) {
            paths.add(entry.getPath());
        }
        return String.join(File.pathSeparator, paths);
    }
}
