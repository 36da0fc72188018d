package app.ui;

/** Undoable change of one node status held by a RuleEngine. */
class Event implements UndoableStep {
    private final RuleEngine owner;
    private final Item3 frame;
    private final TreeNode4 plane;
    private final Node3 node;
    private final Status oldStatus;
    private final Status newStatus;

    Event(RuleEngine owner, Item3 frame, TreeNode4 plane, Node3 node, Status oldStatus, Status newStatus) {
        this.owner = owner;
        this.frame = frame;
        this.plane = plane;
        this.node = node;
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
    }

    @Override
    public void undo() {
        apply(oldStatus);
    }

    @Override
    public void redo() {
        apply(newStatus);
    }

    private void apply(Status status) {
        UndoHistory history = RuleEngine.listenerOf(owner);
        RuleEngine.setListener(owner, null);
        owner.setStatus(frame, plane, node, status);
        RuleEngine.setListener(owner, history);
    }
}
