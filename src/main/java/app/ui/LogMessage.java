/*
 * Holds one log line with its level, and maps ERROR to red, WARNING to orange and any other level
 * to white.
 */
package app.ui;

import java.awt.Color;

class LogMessage
{
	final LogLevel level;
	final String text;
	
	LogMessage(LogLevel level, String message)
	{
		this.level = level;
		this.text = message;
	}

	Color colorForLevel()
	{
		if (level == LogLevel.ERROR)
		{
			return Color.RED;
		}
		
		else if (level == LogLevel.WARNING)
		{
			return Color.ORANGE;
		}
		
		return Color.WHITE;
	}
}
