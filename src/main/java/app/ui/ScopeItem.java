/*
 * Wraps one Row2 under a ScopeEntry; scope element, filter and element come from the entry, while
 * the label is read from the row once and shown as its text.
 */
package app.ui;

public class ScopeItem 
{
	private final ScopeEntry entry;
	private final Row2 item;
	private final Session2 label;

	ScopeItem(ScopeEntry entry, Row2 item)
	{
		this.entry = entry;
		this.item = item;
		this.label = item.getLabel();
	}
	
	public Account getScopeElement()
	{
		return entry.getScopeElement();
	}

	public Track getFilter()
	{
		return entry.getFilter();
	}

	public Account getElement()
	{
		return entry.getElement();
	}

	public Session2 getLabel()
	{
		return label;
	}
	
	@Override
	public String toString()
	{
		return label.toString();
	}

	public Row2 getItem()
	{
		return item;
	}
}
