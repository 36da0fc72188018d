/*
 * One reversible change to a single cell: it keeps the cell's node, path and element with the
 * status before and after, and undo or redo applies one of them through StateCache.setState.
 */
package app.ui;

class UndoAction2 implements UndoableStep {
    private final Item3 category;
    private final TreeNode4 item;
    private final Element element;
    private final Status oldStatus;
    private final Status newStatus;
    final StateCache owner;
    
    UndoAction2(StateCache owner, Item3 category, TreeNode4 item, Element element, Status oldStatus, Status newStatus) {
        this.owner = owner;
        this.category = category;
        this.item = item;
        this.element = element;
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
    
    /**
     * The listener is detached while setState runs so that replaying a step does not add a new one
     * to the history, and it is attached again afterwards.
     */
    private void apply(Status status) {
        // На время применения история не ведется.
        UndoHistory scx = StateCache.getStaticListener(owner);
        StateCache.assignListener(owner, null);
        owner.setState(category, item, element, status);
        StateCache.assignListener(owner, scx);
    }
}
