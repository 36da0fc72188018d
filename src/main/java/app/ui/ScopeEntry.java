package app.ui;

public class ScopeEntry
{
	private final Scope scope;
	private final TreeNode5 element;

	public ScopeEntry(Scope scope, TreeNode5 element)
	{
		this.scope = scope;
		this.element = element;
	}
	
	public Scope getScope()
	{
		return scope;
	}

	public TreeNode5 getScopeElement()
	{
		return scope.getElement();
	}

	public Track getFilter()
	{
		return scope.getFilter();
	}

	public TreeNode5 getElement()
	{
		return element;
	}
	
	@Override
	public String toString()
	{
		return element.toString();
	}
}
