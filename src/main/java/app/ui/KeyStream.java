package app.ui;

// The stream is a composite of an XTEA cipher and a specified key.
class KeyStream {
	private final XteaCipher cipher;
	private final byte[] block = new byte[8];
	private int position;
	private final static String errorMessage = decode("");

	public KeyStream(final int[] key, final byte[] prefix) {
		if (prefix.length != 8) {
			throw new IllegalArgumentException(errorMessage);
		}
		cipher = new XteaCipher(key);
		System.arraycopy(prefix, 0, block, 0, 8);
		XteaCipher.encryptBlockWith(cipher, block);
		position = 0;
	}

	byte nextByte() {
		if (position >= 8) {
			XteaCipher.encryptBlockWith(cipher, block);
			position = 0;
		}
		return block[position++];
	}

	// Text constants are stored scrambled and unpacked when the class loads.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 97;
				break;
			case 1:
				mask = 40;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 68;
				break;
			case 4:
				mask = 22;
				break;
			case 5:
				mask = 64;
				break;
			default:
				mask = 20;
				break;
			}
			chars[i] ^= 6 ^ mask;
		}
		return new String(chars).intern();
	}
}
