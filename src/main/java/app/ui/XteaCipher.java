package app.ui;

import java.nio.charset.StandardCharsets;

/**
 * XTEA block encipherment, used to produce a key stream.
 */
public class XteaCipher {
	private final int[] key;
	private final static String errorMessage = decode("");

	public XteaCipher(final int[] key) {
		this.key = key;
	}                                      

	void encipher(final int[] args) {
		int v0 = args[0], v1 = args[1], sum = 0, delta = 0x9E3779B9;
		for (int i = 0; i < 32; i++ ) {                
			v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3];
			sum += delta;
			v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >> 11 & 3];
		}
		args[0] = v0;
		args[1] = v1;
	} 

	private void encryptBlock(final byte[] block) {
		if (block.length != 8) {
			throw new IllegalArgumentException(errorMessage);
		}
		final int[] temp = bytesToInts(block);
		encipher(temp);
		System.arraycopy(intsToBytes(temp), 0, block, 0, 8);
	}

	private int[] bytesToInts(final byte[] bytes) {
		final int[] temp = new int[2];
		for (int i = 0; i < 4; i++) {
			temp[0] = temp[0] << 8 | bytes[i] & 0xff;
		}
		for (int i = 4; i < 8; i++) {
			temp[1] = temp[1] << 8 | bytes[i] & 0xff;
		}
		return temp;
	}

	private byte[] intsToBytes(final int[] temp) {
		// Each int is written most significant byte first.
		final byte[] bytes = new byte[8];
		bytes[0] = (byte)(temp[0] >> 24 & 0xff);
		bytes[1] = (byte)(temp[0] >> 16 & 0xff);
		bytes[2] = (byte)(temp[0] >> 8 & 0xff);
		bytes[3] = (byte)(temp[0] & 0xff);
		bytes[4] = (byte)(temp[1] >> 24 & 0xff);
		bytes[5] = (byte)(temp[1] >> 16 & 0xff);
		bytes[6] = (byte)(temp[1] >> 8 & 0xff);
		bytes[7] = (byte)(temp[1] & 0xff);
		return bytes;
	}

	/**
	 * XORs the data in place with a key stream seeded by the given 8 bytes. The same call 
	 * both encrypts and decrypts.
	 */
	public void xorKeystream(final byte[] stream, final byte[] data) {
		final KeyStream str = new KeyStream(key, stream);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= str.nextByte();
		}
	}

	/**
	 * Use this method to convert a string into a key. It will be truncated or expanded so that 
	 * it's exactly 8 bytes long.
	 */
	public static byte[] keyFromString(final String s) {
		final byte[] key = new byte[8];
		final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < key.length; i++) {
			key[i] = bytes[i * 3 % bytes.length];
		}
		return key;
	}

	/**
	 * "Cook" a string's UTF-8 representation into a set of integers that can be put through 
	 * a regular XTEA cipher implementation.
	 */
	public static int[] stringToInts(final String s) {
		final int[] key = new int[4];
		final byte[] pwd = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < key.length; i++) {
			for (int j = 0; j < 4; j++) {
				key[i] = (key[i] << 8) + pwd[(i + j) * 5 % pwd.length];
			}
		}
		return key;
	}

	static void encryptBlockWith(final XteaCipher cipher, final byte[] block) {
		cipher.encryptBlock(block);
	}

	// Text constants are stored scrambled and unpacked when the class loads.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 79;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 111;
				break;
			case 3:
				mask = 31;
				break;
			case 4:
				mask = 44;
				break;
			case 5:
				mask = 19;
				break;
			default:
				mask = 51;
				break;
			}
			chars[i] ^= 65 ^ mask;
		}
		return new String(chars).intern();
	}
}
