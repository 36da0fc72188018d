/*
 * Holds the fields of a locally built token string, split by a separator assembled in the static
 * block, and exposes four of them through static accessors that take the instance as argument.
 */
package app.ui;

class ExpectedToken
{
	private final String keyId;
	private final String salt;
	private final String signature;
	private final String checksum;
	private final int version;
	private final String payload;
	private static final String separator;

	static
	{
		String encodedString = "";
		char[] encodedChars = encodedString.toCharArray();
		StringBuilder sb = new StringBuilder();

		// Each char is XORed with a constant combined with one of seven values picked by index
		// modulo 7.
		for (int maskIndex = 0; maskIndex < encodedChars.length; maskIndex++)
		{
			final int key = switch (maskIndex % 7)
			{
				case 0 -> 73;
				case 1 -> 56;
				case 2 -> 59;
				case 3 -> 113;
				case 4 -> 13;
				case 5 -> 108;
				default -> 88;
			};
			sb.append((char) (encodedChars[maskIndex] ^ (77 ^ key)));
		}

		separator = sb.toString().intern();
	}

	ExpectedToken(String token)
	{
		// split reads separator as a regex; fewer than six fields throws
		// ArrayIndexOutOfBoundsException.
		String[] parts = token.split(separator);
		keyId = parts[0];
		salt = parts[1];
		signature = parts[2];
		checksum = parts[3];
		version = Integer.parseInt(parts[4]);
		payload = parts[5];
	}

	static String getKeyId(ExpectedToken t)
	{
		return t.keyId;
	}

	static String getSalt(ExpectedToken t)
	{
		return t.salt;
	}

	static String getSignature(ExpectedToken t)
	{
		return t.signature;
	}

	static String getChecksum(ExpectedToken t)
	{
		return t.checksum;
	}
}
