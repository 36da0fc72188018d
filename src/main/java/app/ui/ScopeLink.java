/*
 * Wraps one Row2 under a ScopeEntry; scope element, filter and element come from the entry, while
 * the row's note is read once and shown as its text.
 */
package app.ui;

public class ScopeLink 
{
	private final ScopeEntry entry;
	private final Row2 item;
	private final Key note;

	public ScopeLink(ScopeEntry entry, Row2 item)
	{
		this.entry = entry;
		this.item = item;
		this.note = item.getNote();
	}
	
	public Account getScopeElement()
	{
		return entry.getScopeElement();
	}
	
	public Track getFilter()
	{
		return entry.getFilter();
	}
	
	public Key getNote()
	{
		return note;
	}
	
	public Row2 getItem()
	{
		return item;
	}

	public Account getElement()
	{
		return entry.getElement();
	}
	
	@Override
	public String toString()
	{
		return note.toString();
	}
}
