/*
 * Folds a signature byte array and a char key into a 20-byte buffer by XOR, then feeds that buffer
 * to a MessageDigest ten times and returns the result. The MessageDigest is held in a static field
 * and created on first use, so every call shares one instance. The algorithm name and the error
 * text are read from the messages array, which is filled when the class loads.
 */
package app.ui;

import java.security.MessageDigest;

// Folds data and a key into a 20-byte block and hashes it repeatedly.
class KeyedDigest {
	private static MessageDigest digest;
	private static final String[] messages = unpack("");

	static byte[] digestWithKey(final byte[] sig, final char[] key) {
		final byte[] hash = new byte[20];
		// Positions wrap modulo 20, so in a 25-byte signature byte 20 is XORed into hash[0] along
		// with byte 0.
		for (int i = 0; i < sig.length; i++) {
			hash[i % 20] ^= sig[i];
		}
		for (int i = 0; i < key.length; i++) {
			// The cast keeps only the low 8 bits of each char.
			hash[i % 20] ^= (byte) key[i]; 
		}
		digest = getDigest();
		// The same 20 bytes are passed in ten times, so the digest covers 200 bytes of input.
		for (int i = 0; i < 10; i++) {
			digest.update(hash);
		}
		return digest.digest();
	}

	private static MessageDigest getDigest() {
		if (digest == null) {
			try {
				// Any failure here is replaced by a RuntimeException whose message is messages[1];
				// the caught exception is not attached to it.
				digest = MessageDigest.getInstance(messages[0]);
			} catch (Exception e) {
				throw new RuntimeException(messages[1]);
			}
		}
		return digest;
	}

	// Text constants are stored scrambled as length-prefixed segments and unpacked when the
	// class loads.
	private static String[] unpack(final String blob) {
		// The first segment is always 4 chars long, and each later length is read from the char
		// just before that segment.
		final String[] result = new String[2];
		java.util.Arrays.fill(result, "");
		int count = 0;
		int length = 4;
		int pos = 0;
		if (blob.isEmpty()) return result;
		while (true) {
			result[count++] = decode(blob.substring(pos, pos + length));
			pos += length;
			if (pos >= blob.length()) {
				return result;
			}
			// For example, after the first 4 chars, a value of 3 at index 4 makes chars 5 to 7 the
			// second segment.
			length = blob.charAt(pos);
			pos++;
		}
	}

	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 81;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 26;
				break;
			case 4:
				mask = 1;
				break;
			case 5:
				mask = 114;
				break;
			default:
				mask = 116;
				break;
			}
			chars[i] ^= 44 ^ mask;
		}
		return new String(chars).intern();
	}
}
