package app.ui;

/** A handler installed in HandlerRegistry, made for an owner (view or evaluator), an item and a target. */
public class DispatchHandler {

    public DispatchHandler(Project owner, TreeNode4 item, Topic target) {
    }

    public DispatchHandler(Evaluator owner, TreeNode4 item, Header target) {
    }

    public DispatchHandler(Project owner, TreeNode4 item, TreeNode3 target) {
    }

    public DispatchHandler(Evaluator owner, TreeNode4 item, Container2 target) {
    }

    /**
     * Handles a change of the model for the given item: does nothing;
     * HandlerRegistry notifies the model after this call.
     */
    public void dispatch(ConfigModel model, TreeNode4 changed) {
    }
}
