/*
 * Builds at construction the rows of the element's session table whose element and category are
 * exactly the given account and track, then records as dependents those registry accounts that are
 * visible leaves and targets of those rows. The element itself joins the dependents when the
 * session preview finds entries for it and the track. The getters return the internal lists.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Scope 
{
	private final Account element;
	private final Track filter;
	private final List<Row2> items;
	private final List<Account> dependents;

	public Scope(Account element, Track filter) 
	{
		items = new ArrayList<>();
		dependents = new ArrayList<>();

		this.element = element;
		this.filter = filter;

		Set<Account> targets = new HashSet<>();

		Session context = element.context;

		for (Row2 item : context.getTable().getRows())
		{
			Account other = item.getElement();

			// Both tests compare by identity, so only the same Account and Track instances match.
			if (other == element && item.getCategory() == filter)
			{
				items.add(item);
				targets.add(item.getTarget());
			}
		}

		Account anchor = element;

		// Collapsed, hidden and parent accounts are skipped even when a matching row targets them.
		for (Account other : anchor.getRegistry().getAll())
		{
			if (other.isCollapsed())
			{
				continue;
			}
			if (other.isHidden())
			{
				continue;
			}
			if (other.hasChildren())
			{
				continue;
			}
			if (targets.contains(other))
			{
				dependents.add(other);
			}
		}

		if (!dependents.contains(element))
		{
			if (context.getPreview().find(element, filter).size() > 0)
			{
				dependents.add(element);
			}
		}
	}

	public Account getElement()
	{
		return element;
	}

	public Track getFilter()
	{
		return filter;
	}

	@Override
	public String toString()
	{
		return filter.toString();
	}

	public List<Row2> getItems()
	{
		return items;
	}

	public List<Account> getDependents()
	{
		return dependents;
	}
}
