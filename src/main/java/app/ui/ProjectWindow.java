package app.ui;

/** Model behind a project's column tree: which columns are marked and which are linked to a marked one. */
class ProjectWindow {

    static ProjectWindow getModel(ProjectWindow window) {
        return window;
    }

    boolean isMarked(Column column) {
        return false;
    }

    boolean isLinked(Column column) {
        return false;
    }
}
