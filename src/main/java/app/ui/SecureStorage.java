/*
 * Declares an abstract key-value store with typed getters and setters plus account-state queries,
 * and supplies a shared digest factory. Two strings are decoded once at class load into a static
 * table. createDigest takes its algorithm name and error message from that table, so it depends
 * only on class initialization and not on any subclass state.
 */
package app.ui;

import java.security.MessageDigest;
import java.util.Collection;

public abstract class SecureStorage
{
	private static final String[] strings;

	static
	{
		String[] decodedStrings = new String[2];
		java.util.Arrays.fill(decodedStrings, "");
		int stringIndex = 0;

		// Each chunk is preceded by its length; the first chunk's length is fixed.
		String encodedString = "";
		int encodedLength = encodedString.length();
		// The char '!' serves as the int 33, the length of the first chunk.
		char keyFragment = '!';
		int charIndex = -1;

		// Each pass skips the length char at charIndex, XORs the next keyFragment chars with a
		// cycled mask and stores the result; only two slots exist, so a third chunk would
		// overflow.
		while (encodedLength > 0)
		{
			charIndex++;
			char[] decodedChars = encodedString.substring(charIndex, charIndex + keyFragment).toCharArray();
			for (int maskIndex = 0; maskIndex < decodedChars.length; maskIndex++)
			{
				final int key = switch (maskIndex % 7)
				{
					case 0 -> 0x05;
					case 1 -> 0x4a;
					case 2 -> 0x5d;
					case 3 -> 0x02;
					case 4 -> 0x53;
					case 5 -> 0x20;
					default -> 0x57;
				};
				decodedChars[maskIndex] = (char) (decodedChars[maskIndex] ^ (18 ^ key));
			}
			decodedStrings[stringIndex++] = new String(decodedChars).intern();
			charIndex = (charIndex + keyFragment);
			// Stopping here keeps charAt from reading past the end after the last chunk.
			if (charIndex >= encodedLength) break;
			keyFragment = encodedString.charAt(charIndex);
		}

		strings = decodedStrings;
	}

	abstract boolean isInitialized();

	abstract void remove(String key);

	abstract boolean contains(String key);

	abstract boolean putBoolean(String key, boolean value);

	abstract boolean getBoolean(String key);

	abstract String getString(String key);

	abstract void putString(String key, String value);

	abstract int getInt(String key, int defaultValue);

	public abstract Collection<String> getStringSet(String key);

	abstract String getAccountName();

	abstract String getToken();

	abstract boolean isSignedIn();

	abstract boolean isExpired();

	abstract boolean isEnabled();

	public abstract int getVersion();

	static MessageDigest createDigest()
	{
		try
		{
			return MessageDigest.getInstance(strings[1]);
		}
		catch (java.lang.Exception e)
		{
			// Any failure is rethrown unchecked with strings[0] as message, dropping the original
			// cause.
			throw new RuntimeException(strings[0]);
		}
	}
}
