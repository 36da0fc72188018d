package app.ui;

import java.util.HashSet;
import java.util.Set;

/** Model behind a project's column tree: which columns are marked and which are linked to a marked one. */
class ProjectWindow {
    private final Set<Column> marked = new HashSet<>();
    private final Set<Column> linked = new HashSet<>();

    static ProjectWindow getModel(ProjectWindow window) {
        return window;
    }

    void setMarked(Column column, boolean on) {
        if (on) marked.add(column); else marked.remove(column);
    }

    void setLinked(Column column, boolean on) {
        if (on) linked.add(column); else linked.remove(column);
    }

    boolean isMarked(Column column) {
        return marked.contains(column);
    }

    boolean isLinked(Column column) {
        return linked.contains(column);
    }
}
