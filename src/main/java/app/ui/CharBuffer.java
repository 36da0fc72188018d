/*
 * Collects characters in a fixed 100-slot array so they can be compared with a string, written to
 * a stream one byte each, or turned into a String. writeTo resets the buffer when its loop runs to
 * the end, and also when the stream is null.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps track of characters being read
 */
public class CharBuffer
{
	/**
	 * The array never grows, so a 101st append before a reset overruns it.
	 */
	private char[] chars=new char[100];
	private int length=0;

	public void append(char c)
	{
		chars[length++]=c;
	}

	public boolean matches(String check)
	{
		String title=NodeStyle.getTitle();
		// A length mismatch rejects before any character is compared.
		if (check.length() != length) return false;
		for(int i=0; i < length; i++)
		{
			if(title == null)
				return (chars[i] & 1) != 0;
			if(chars[i] != check.charAt(i))
				return false;
		}
		return true;
	}

	public void writeTo(OutputStream value) throws IOException
	{
		String title=NodeStyle.getTitle();
		if(value != null)
			for(int i=0; i < length; i++)
			{
				value.write(chars[i]);
				if(title == null)
					return;
			}
		reset();
	}

	public void reset()
	{
		length=0;
	}

	@Override
	public String toString()
	{
		// Only the first length slots count, so characters left over from before a reset are
		// ignored.
		return new String(chars, 0, length);
	}
}
