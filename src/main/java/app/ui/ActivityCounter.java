package app.ui;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts activity (number of entries) per node per period.
 */
public class ActivityCounter
{
	private final Session context;
	private Map<Account, Map<Key, Map<TreeNode4, Scale2>>> counts
		= new HashMap<>();

	public ActivityCounter(Session context)
	{
		this.context = context;
	}

	/**
	 * Returns the activity level for a node and period.
	 * Counts the dates after the day 365 days before the period's date, up to that date.
	 * Falls back to 1 if no dates are found within that range.
	 */
	public Scale2 lookup(Account node, Key key, TreeNode4 period)
	{
		Scale2 existing = findCached(node, key, period);
		if (existing != null) return existing;

		// Periods without a date have no count.
		if (period.getDate() == null) return null;

		DateRecord note = context.getRecordStore().find(node, key);
		if (note == null) return null;

		List<LocalDate> dates = note.getDates();
		if (dates.isEmpty()) return null;

		int count = 0;
		long periodDate = period.getDate().toEpochDay();
		long windowStart = periodDate - 365;
		for (LocalDate d : dates)
		{
			long date = d.toEpochDay();
			if (date > windowStart && date <= periodDate)
				count++;
		}

		if (count == 0)
			return Scale2.forValue(1.0);
		else
			return Scale2.forValue((double) count);
	}

	private Scale2 findCached(Account node, Key key, TreeNode4 period)
	{
		if (period == null)
			period = TreeNode4.ROOT;
		Map<Key, Map<TreeNode4, Scale2>> outer = counts.get(node);
		if (outer == null) return null;
		Map<TreeNode4, Scale2> inner = outer.get(key);
		if (inner == null) return null;
		return inner.get(period);
	}
}
