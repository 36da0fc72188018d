package app.ui;

/** One step of an undo group: undone and redone as a whole. */
interface UndoableStep {
    void undo();

    void redo();
}
