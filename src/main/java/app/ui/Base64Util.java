package app.ui;

import java.util.Base64;

/**
 * A wrapper for using the standard Base64 library to convert bytes to and from a Base64 
 * character set. In particular, this is usually a text-safe representation that we can store 
 * non-printable sequences in;
 */
public class Base64Util {
	private final static char[] table = decode("", 122).toCharArray();

	public static String encodeBase64(final byte[] arr) {
		return Base64.getEncoder().encodeToString(arr);
	}

	public static byte[] decodeBase64(final String s) {
		return Base64.getDecoder().decode(s);
	}

	// Text constants are stored scrambled and unpacked when the class loads.
	private static String decode(final String encoded, final int seed) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 97;
				break;
			case 1:
				mask = 14;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 125;
				break;
			case 4:
				mask = 1;
				break;
			case 5:
				mask = 117;
				break;
			default:
				mask = 82;
				break;
			}
			chars[i] ^= seed ^ mask;
		}
		return new String(chars).intern();
	}
}
