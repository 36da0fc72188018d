/*
 * Splits text with a separator regular expression built in the static block. Each non-empty piece
 * is written through MarkupBuilder.writeNumbered with the same style number.
 */
package app.ui;

public class WordSplitter {
	private static final String separator;
	
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 63;
				break;
			case 3:
				mask = 95;
				break;
			case 4:
				mask = 58;
				break;
			case 5:
				mask = 71;
				break;
			default:
				mask = 107;
				break;
			}
			chars[index] ^= mask ^ 71;
		}
		separator = new String(chars).intern();
	}

	public static void emitWords(MarkupBuilder result, double style, String text) {
		// Null or empty text writes nothing.
		if (text ==  null || text.length() == 0){
			return;
		}
		String[] words = text.split(separator);
		for (String word : words){
			// String.split yields an empty leading piece when text starts with a separator match;
			// such pieces are skipped.
			if (word.length() > 0){
				result.writeNumbered(style, word);
			}
		}
	}

}
