package app.ui;

/**
 * Holds a primary and a secondary list of styled runs
 */
public class RunPair
{
	RunList primary=new RunList(),secondary=new RunList();

	public void addPrimary(StyledRun run)
	{
		primary.add(run);
	}

	public void addSecondary(StyledRun run)
	{
		secondary.add(run);
	}

	public void setColor(int start, PaletteColor color)
	{
		secondary.setForeground(start, color.color);
	}
}
