package app.ui;

import java.awt.Color;

/**
 * Holds a piece of report text and its style, along with its colors
 */
public class StyledRun
{
	NodeStyle text;
	Color foreground, background;
	public StyledRun(NodeStyle text)
	{
		this.text=new NodeStyle(text);
	}

	public StyledRun(StyledRun existing)
	{
		text=new NodeStyle(existing.text);
		foreground= existing.foreground;
		background= existing.background;
	}
}
