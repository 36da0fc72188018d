package app.ui;

/**
 * Holds the currently installed handler and passes dispatch requests to it.
 */

public class HandlerRegistry
{
	/**
	 * The currently installed handler, or <code>null</code> if none is installed.
	 */

	private static Handler handler;

	/**
	 * Installs a handler for the given owner, model and child.
	 * 
	 * @param owner the owner
	 * @param model the model
	 * @param child the child
	 */

	public static void install(ProjectView owner, Item model, Topic child)
	{
		handler = new Handler(owner, model, child);
	}
	
	/**
	 * Installs a handler for the given owner, model and child.
	 * 
	 * @param owner the owner evaluator
	 * @param model the model
	 * @param child the child
	 */

	public static void install
	(
		Evaluator owner,
		Item model,
		NodeGroup child
	)
	{
		handler = new Handler(owner, model, child);
	}
	
	/**
	 * Installs a handler for the given owner, model and child.
	 * 
	 * @param owner the owner
	 * @param model the model
	 * @param child the child
	 */

	public static void install(ProjectView owner, Item model, TreeNode3 child)
	{
		handler = new Handler(owner, model, child);
	}
	
	/**
	 * Installs a handler for the given owner, model and child.
	 * 
	 * @param owner the owner evaluator
	 * @param model the model
	 * @param child the child
	 */

	public static void install(Evaluator owner, Item model, LeafNode child)
	{
		handler = new Handler(owner, model, child);
	}
	
	/**
	 * Invokes the currently installed handler and then notifies the result
	 * of its change.
	 * 
	 * @param result the model passed to the handler
	 * @param owner the owner object passed to the handler
	 * @return true if a handler was installed when this method was invoked
	 */

	public static boolean dispatch(ConfigModel result, Item owner)
	{
		if (handler == null) return false;
		handler.dispatch(result, owner);
		result.notifyChanged();
		return true;
	}
}
