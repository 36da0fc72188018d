/*
 * Keeps an array of rows and a live list of the rows to show for one period. The constructor seeds
 * that list with rows whose node reports isNotExpanded. applyFilter rebuilds the list from
 * visibility checks and the config's match test. It can then narrow the list by thresholds and,
 * when a level is set, replace it with the rows a TopNCollector kept. removeItem drops the shown
 * rows from the array, so later filters never see them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ItemFilter3
{
	private final Session context;
	private Row[] items;
	private final ViewFilter config;
	private final List<Row> filtered = new ArrayList<>();

	public ItemFilter3(Session context, Row[] items, ViewFilter config)
	{
		this.context = context;
		this.items = items;
		this.config = config;

		for (Row row : items)
		{
			Account node = row.getNode();
			if (!node.isNotExpanded())
				continue;
			filtered.add(row);
		}
	}

	Row[] getItems()
	{
		return items;
	}

	public void removeItems(Collection<Row> entries)
	{
		List<Row> remaining = new ArrayList<Row>(items.length);
		Collections.addAll(remaining, items);
		remaining.removeAll(entries);
		items = remaining.toArray(new Row[0]);
	}

	public void applyFilter(TreeNode4 period)
	{
		filtered.clear();
		// The extremes are taken over every row before any skip, so hidden rows shape the
		// thresholds too.
		double maxStanding = 0, minStanding = Double.MAX_VALUE, maxHours = 0, minHours = Double.MAX_VALUE;
		int maxFlow = 0;
		int minFlow = Integer.MAX_VALUE;

		TopNCollector finder = null;
		if (config.hasLevel())
			finder = new TopNCollector(config.isReady(), period);

		for (Row e : items)
		{
			double standing = e.getAmount(period).getValue();
			double hours = e.getRatio(period);
			int flow = e.getCount();
			maxStanding = Math.max(maxStanding, standing);
			minStanding = Math.min(minStanding, standing);
			maxHours = Math.max(maxHours, hours);
			minHours = Math.min(minHours, hours);
			maxFlow = Math.max(maxFlow, flow);
			minFlow = Math.min(minFlow, flow);

			// Rows of collapsed nodes are skipped.
			Account node = e.getNode();
			boolean dim = node.isCollapsed();
			if (dim || !context.isTemplateEnabled(e.getKey()))
				continue;
			Track track = e.getTrack();
			boolean barPurpose = context.isEnabled(track);
			if (!barPurpose) continue;
			if (!config.matches(e)) continue;
			filtered.add(e);
			if (finder != null) finder.offer(e);
		}

		if (config.isHighlighted() || config.isPinned())
		{
			// Example: amounts from 10 to 50 with offset 0.25 give 10 + 40 * 0.75 = 40, so only
			// amounts above 40 pass this test.
			double standingThreshold = minStanding + (maxStanding - minStanding) * (1.0 - config.getOffsetX());
			double hoursThreshold = minHours + (maxHours - minHours) * (1.0 - config.getOffsetY());
			double flowThreshold = minFlow + (maxFlow - minFlow) * (1.0 - config.getZoom());
			List<Row> highlightedList = new ArrayList<Row>();
			for (Row e : filtered)
			{
				double standing = e.getAmount(period).getValue();
				double hours = e.getRatio(period);
				double flow = e.getCount();
				// Highlight takes precedence over pin, and only pin also tests the count.
				if (config.isHighlighted())
				{
					if ((standing > standingThreshold) || (hours > hoursThreshold))
						highlightedList.add(e);
				}
				else if (config.isPinned())
				{
					if ((standing > standingThreshold) || (hours > hoursThreshold) || (flow > flowThreshold))
						highlightedList.add(e);
				}
			}
			filtered.clear();
			filtered.addAll(highlightedList);
		}

		if (config.hasLevel())
		{
			// The collector's rows replace any highlight result, since they were offered before
			// highlighting ran.
			filtered.clear();
			filtered.addAll(finder.top);
		}
	}

	/** Removes the rows the filter shows for that item. */
	public void removeItem(TreeNode4 item)
	{
		applyFilter(item);
		// The copy is passed on, and filtered is left empty afterwards.
		removeItems(new ArrayList<Row>(filtered));
		filtered.clear();
	}

	public List<Row> getFiltered()
	{
		return filtered;
	}

	public ViewFilter getConfig()
	{
		return config;
	}
}
