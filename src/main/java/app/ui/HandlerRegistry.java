package app.ui;

/**
 * Holds the currently installed handler and passes dispatch requests to it.
 */

public class HandlerRegistry
{
	/**
	 * The currently installed handler, or <code>null</code> if none is installed.
	 */

	private static DispatchHandler handler;

	/**
	 * Installs a handler for the given owner, model and child.
	 * 
	 * @param owner the owner
	 * @param model the model
	 * @param child the child
	 */

	public static void install(Project owner, TreeNode4 model, Topic child)
	{
		handler = new DispatchHandler(owner, model, child);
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
		TreeNode4 model,
		Header child
	)
	{
		handler = new DispatchHandler(owner, model, child);
	}
	
	/**
	 * Installs a handler for the given owner, model and child.
	 * 
	 * @param owner the owner
	 * @param model the model
	 * @param child the child
	 */

	public static void install(Project owner, TreeNode4 model, TreeNode3 child)
	{
		handler = new DispatchHandler(owner, model, child);
	}
	
	/**
	 * Installs a handler for the given owner, model and child.
	 * 
	 * @param owner the owner evaluator
	 * @param model the model
	 * @param child the child
	 */

	public static void install(Evaluator owner, TreeNode4 model, Container2 child)
	{
		handler = new DispatchHandler(owner, model, child);
	}
	
	/**
	 * Invokes the currently installed handler and then notifies the result
	 * of its change.
	 * 
	 * @param result the model passed to the handler
	 * @param owner the owner object passed to the handler
	 * @return true if a handler was installed when this method was invoked
	 */

	public static boolean dispatch(ConfigModel result, TreeNode4 owner)
	{
		if (handler == null) return false;
		handler.dispatch(result, owner);
		result.notifyChanged();
		return true;
	}
}
