package app.ui;

/** A handler installed in HandlerRegistry: an owner (view or evaluator), an item and the target it was made for. */
public class DispatchHandler {

    private final Object owner;
    private final TreeNode4 item;
    private final Object target;

    public DispatchHandler(Project owner, TreeNode4 item, Topic target) {
        this.owner = owner;
        this.item = item;
        this.target = target;
    }

    public DispatchHandler(Evaluator owner, TreeNode4 item, Header target) {
        this.owner = owner;
        this.item = item;
        this.target = target;
    }

    public DispatchHandler(Project owner, TreeNode4 item, TreeNode3 target) {
        this.owner = owner;
        this.item = item;
        this.target = target;
    }

    public DispatchHandler(Evaluator owner, TreeNode4 item, Container2 target) {
        this.owner = owner;
        this.item = item;
        this.target = target;
    }

    /**
     * Handles a change of the model for the given item: does nothing;
     * HandlerRegistry notifies the model after this call.
     */
    public void dispatch(ConfigModel model, TreeNode4 changed) {
    }
}
