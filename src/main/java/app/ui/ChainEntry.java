package app.ui;

/** One chain of an analysis bucket: a path of more than one step and the column it is keyed by. */
class ChainEntry {

    private final Column key;
    private final PathNode path;

    ChainEntry(Column key, PathNode path) {
        this.key = key;
        this.path = path;
    }

    Column getKey() {
        return key;
    }

    PathNode getPath() {
        return path;
    }
}
