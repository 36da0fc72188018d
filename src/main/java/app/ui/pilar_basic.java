package app.ui;

import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * Application entry point. Handles the command-line options and starts the
 * GUI on the event dispatch thread.
 */
public class pilar_basic {

	private static final String[] decodedStrings;

	static {
		final String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0012';
		int position = -1;
		int key = 82;
		boolean secondPart = false;
		while (encodedLength > 0) {
			position++;
			final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 116;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 64;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 36;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// The table is stored in two encoded parts with different keys
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u001a';
			position = -1;
			key = 39;
			secondPart = true;
		}
		decodedStrings = decoded;
	}

	/**
	 * Parses the arguments, handles the options that print and exit, passes
	 * the configured option to {@link ConfigLoader5} and schedules the GUI
	 * launch on the event dispatch thread.
	 * @param args command-line tokens
	 */
	public static void main(final String[] args) throws IOException {
		final int _p = DeviceInfo.getCurrent();
		final ArgParser parser = new ArgParser(args);

		if (parser.options.containsKey(decodedStrings[4])) {
			System.out.printf(decodedStrings[0], DeviceInfo.getVersion());
			System.exit(0);
		}

		if (parser.options.containsKey(decodedStrings[7])) {
			printUsage();
			System.exit(0);
		}
		ConfigLoader5.require(parser.options.get(decodedStrings[5]));

		final String initialTag = parser.positionals.isEmpty() ? null : parser.positionals.get(0);

		SwingUtilities.invokeLater(() -> Launcher.launch(initialTag));
		if (_p == 0) Messages.printAll(new String[4]);
	}

	/**
	 * Prints four lines of the string table to {@code stdout}.
	 */
	private static void printUsage() {
		System.out.println(decodedStrings[3]);
		System.out.println(decodedStrings[1]);
		System.out.println(decodedStrings[2]);
		System.out.println(decodedStrings[6]);
	}
}
