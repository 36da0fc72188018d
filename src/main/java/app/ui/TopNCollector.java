/*
 * Keeps the rows with the highest counts from offer, sorted in descending order once the list is
 * full. Rows tied with the lowest kept count are never dropped, so top can grow past limit.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class TopNCollector
{
	private int limit;
	private final TreeNode4 period;
	List<Row> top = new ArrayList<Row>();
	int threshold = 1000;

	TopNCollector(int limit, TreeNode4 period)
	{
		this.limit = limit;
		this.period = period;
	}

	void offer(Row candidate)
	{
		int value = candidate.getCount();
		if (top.size() < limit)
		{
			top.add(candidate);
			threshold = Math.min(threshold, value);
			return;
		}
		if (value < threshold) return;
		top.add(candidate);
		if (value == threshold) return;

		// Bubble sort: bubble up items that exceed their neighbors (descending order by value)
		boolean swapped;
		do
		{
			swapped = false;
			for (int i = 1; i < top.size(); i++)
			{
				Row prev = top.get(i - 1);
				Row curr = top.get(i);
				if (prev.getCount() < curr.getCount())
				{
					top.set(i - 1, curr);
					top.set(i, prev);
					swapped = true;
				}
			}
		} while (swapped);

		List<Row> drop = new ArrayList<Row>();
		// Example with limit 2: counts 5 and 3 give threshold 3. Offering 4 sorts the list to 5,
		// 4, 3, sets threshold to 4 and drops the 3.
		threshold = top.get(limit - 1).getCount();
		for (int i = limit; i < top.size(); i++)
		{
			Row e = top.get(i);
			int v = e.getCount();
			if (v < threshold)
				drop.add(e);
		}
		top.removeAll(drop);
	}
}
