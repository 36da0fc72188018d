/*
 * Parses a server token string into six fields, laid out as in ExpectedToken except that the fifth
 * is an accept flag, and exposes every field through static accessors taking the instance.
 */
package app.ui;

class ReceivedToken
{
	private final String keyId;
	private final String salt;
	private final String signature;
	private final String checksum;
	private final boolean accepted;
	private final String payload;
	private static final String separator;

	static
	{
		String encodedString = "";
		char[] encodedChars = encodedString.toCharArray();
		StringBuilder sb = new StringBuilder();

		// Same XOR scheme as ExpectedToken, with its own seven-value cycle and constant.
		for (int maskIndex = 0; maskIndex < encodedChars.length; maskIndex++)
		{
			final int key = switch (maskIndex % 7)
			{
				case 0 -> 116;
				case 1 -> 111;
				case 2 -> 81;
				case 3 -> 67;
				case 4 -> 91;
				case 5 -> 124;
				default -> 71;
			};
			sb.append((char) (encodedChars[maskIndex] ^ (7 ^ key)));
		}

		separator = sb.toString().intern();
	}

	ReceivedToken(String token)
	{
		// A token with fewer than six separated fields throws ArrayIndexOutOfBoundsException here.
		String[] parts = token.split(separator);
		keyId = parts[0];
		salt = parts[1];
		signature = parts[2];
		checksum = parts[3];
		// parseBoolean never throws: any text other than "true", ignoring case, gives false, so a
		// malformed flag reads as not accepted.
		accepted = Boolean.parseBoolean(parts[4]);
		payload = parts[5];
	}

	static String getKeyId(ReceivedToken t)
	{
		return t.keyId;
	}

	static String getSalt(ReceivedToken t)
	{
		return t.salt;
	}

	static String getSignature(ReceivedToken t)
	{
		return t.signature;
	}

	static String getChecksum(ReceivedToken t)
	{
		return t.checksum;
	}

	static boolean isAccepted(ReceivedToken t)
	{
		return t.accepted;
	}

	static String getPayload(ReceivedToken t)
	{
		return t.payload;
	}
}
