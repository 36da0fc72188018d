/*
 * Ties an account to a Scope; filter and scope element are read through to the scope, while the
 * text shown is the entry's own account.
 */
package app.ui;

public class ScopeEntry
{
	private final Scope scope;
	private final Account element;

	public ScopeEntry(Scope scope, Account element)
	{
		this.scope = scope;
		this.element = element;
	}
	
	public Scope getScope()
	{
		return scope;
	}

	public Account getScopeElement()
	{
		return scope.getElement();
	}

	public Track getFilter()
	{
		return scope.getFilter();
	}

	public Account getElement()
	{
		return element;
	}
	
	@Override
	public String toString()
	{
		return element.toString();
	}
}
