package app.ui;

/** A change set to be shown in an editor, with the candidates it is restricted to (null: none). */
class ExportTask {
    private final ChangeSet changes;
    private final Candidates owner;

    ExportTask(ChangeSet changes) {
        this(changes, null);
    }

    ExportTask(ChangeSet changes, Candidates owner) {
        this.changes = changes;
        this.owner = owner;
    }

    ChangeSet getChanges() {
        return changes;
    }

    Candidates getOwner() {
        return owner;
    }
}
