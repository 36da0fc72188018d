package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Scope 
{
	private final TreeNode5 element;
	private final Track filter;
	private final List<Row2> items;
	private final List<TreeNode5> dependents;

	public Scope(TreeNode5 element, Track filter) 
	{
		items = new ArrayList<>();
		dependents = new ArrayList<>();

		this.element = element;
		this.filter = filter;

		Set<TreeNode5> targets = new HashSet<>();

		Session context = element.context;

		for (Row2 item : context.getTable().getRows())
		{
			TreeNode5 other = item.getElement();

			if (other == element && item.getCategory() == filter)
			{
				items.add(item);
				targets.add(item.getTarget());
			}
		}

		TreeNode5 anchor = element;

		for (TreeNode5 other : anchor.getRegistry().getAll())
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
			if (context.getPreview().getMatches(element, filter).size() > 0)
			{
				dependents.add(element);
			}
		}
	}

	public TreeNode5 getElement()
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

	public List<TreeNode5> getDependents()
	{
		return dependents;
	}
}
