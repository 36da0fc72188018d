package app.ui;

/** One chain of an analysis bucket: a path of more than one step and the column it is keyed by. */
class ChainEntry {

    ChainEntry(Column key, PathNode path) {
    }
}
