/*
 * Wraps a Row for a scope entry and captures the row's label once, when built, as its display
 * text.
 */
package app.ui;

public class ScopeHandle {
	private final ScopeEntry entry;
	private final Row handle;
	private final Session2 label;

	ScopeHandle(ScopeEntry entry, Row handle)
	{
		this.entry = entry;
		this.handle = handle;
		this.label = handle.getLabel();
	}
	
	@Override
	public String toString()
	{
		return label.toString();
	}

	public Row getHandle()
	{
		return handle;
	}
}
