/*
 * Checks that a value is non-null and, when it is null, logs where the failing check was called
 * from, followed by a message. report reads the calling frame from a fresh stack trace and writes
 * it through DebugLog using a format from the string table, which the static block fills once when
 * the class loads.
 */
package app.ui;

public class AssertHelper {

	public static void assertNotNull(Object object) {
		if (object == null) {
			// Only reached with a null object, so string concatenation starts the message with the
			// text "null".
			report(object + strings[0]);
		}
	}

	private static void report(String message) {
		Throwable t = new Throwable().fillInStackTrace();
		StackTraceElement stackTrace[] = t.getStackTrace();
		// Frame 0 is report and frame 1 is assertNotNull, so frame 2 is the code that called
		// assertNotNull; a call to report from anywhere else would log the wrong frame.
		StackTraceElement element = stackTrace[2];
		DebugLog.printFormat(strings[1], element.getClassName(), element.getMethodName(), element.getLineNumber());
		DebugLog.printLine(message);
	}

	private static final String[] strings;

	// The string table is stored encoded as length-prefixed segments; each
	// character is XORed with a fixed key and a repeating seven-value mask.
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\b';
		int key = 53;
		int index = -1;
		while (encodedLength > 0) {
			index++;
			// The pre-increment skips the length character that precedes each segment; the first
			// segment uses the starting length of 8.
			char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				// The mask repeats every seven characters, so position 8 uses the same mask as
				// position 1.
				switch (pos % 7) {
					case 0:
						mask = 66;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 106;
						break;
					case 4:
						mask = 73;
						break;
					case 5:
						mask = 115;
						break;
					default:
						mask = 122;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index >= encodedLength) {
				break;
			}
			segmentLength = encoded.charAt(index);
		}
		strings = decoded;
	}
}
