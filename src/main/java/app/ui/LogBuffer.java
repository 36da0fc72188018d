/*
 * Collects appended log text into LogMessage entries, one entry per chunk that ends in a newline.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class LogBuffer 
{
	List<LogMessage> messages = new ArrayList<LogMessage>();
	String pending = "";
	
	LogBuffer ()
	{
		
	}
	
	void append(LogLevel level, String text)
	{
		if (text == null || text.isEmpty())
		{
			return;
		}
		
		// Partial text waits in pending, so appending "ab" and then "c\n" stores one message
		// "abc\n" with the level of the last call.
		pending = pending + text;
		
		int last = pending.length() - 1;
		char c = pending.charAt(last);
		
		if (c != '\n')
		{
			// Wait until we're on a complete line
			return;
		}
		
		messages.add(new LogMessage(level, pending));
		pending = "";
	}
}
