/*
 * Stores styled runs by index. Reading past the end gives a new copy of the last run, or of the
 * plain style when the list is empty. setForeground grows the list as needed before recolouring a
 * stored run in place.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * List of styled runs; missing entries are filled with copies of the last run
 */
public class RunList
{
	private List<StyledRun> runs=new ArrayList<StyledRun>();

	public void add(StyledRun run)
	{
		runs.add(run);
	}

	public StyledRun get(int index)
	{
		try
		{
			return runs.get(index);
		}
		catch(Exception e)
		{
			try
			{
				return new StyledRun(runs.get(runs.size() - 1));
			}
			catch(Exception e1)
			{
				return new StyledRun(NodeStyle.plain);
			}
		}
	}

	void setForeground(int start, Color color)
	{
		// Growing to start+1 first keeps the run after start at the old colour. With two runs,
		// setForeground(4) appends copies of run 1 at indexes 2 to 5, then recolours only run 4.
		ensureRun(start+1);
		StyledRun run=ensureRun(start);
		run.foreground=color;
	}

	private StyledRun ensureRun(int start)
	{
		String title=NodeStyle.getTitle();
		while(runs.size() <= start)
		{
			if(title == null)
				break;
			runs.add(get(start));
		}
		// An index in range returns the stored run itself, so changes made to it stay in the list.
		return get(start);
	}
}
