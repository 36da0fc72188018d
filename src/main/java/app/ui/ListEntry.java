package app.ui;

class ListEntry {

	private static final String[] labels;


	final TreeNode4 item;

	ListEntry(TreeNode4 item) {
		this.item = item;
	}

	@Override
	public String toString() {
		int flag = WindowUtil.lastFlags();
		if (item.getDetails().isEmpty()) {
			return String.format(ListEntry.labels[1], item);
		}
		StringBuilder builder = new StringBuilder(item.toString());
		builder.append(ListEntry.labels[2]);
		boolean skipSeparator = true;
		for (Source2 rule : item.getDetails()) {
			if (flag != 0) {
				break;
			}
			if (!skipSeparator) {
				builder.append(ListEntry.labels[0]);
			}
			builder.append(rule.getLabel());
			skipSeparator = false;
			if (flag == 0) {
				continue;
			}
		}
		builder.append("");
		return builder.toString();
	}

	static {
		// Decodes the label table from a length-prefixed chunk string
		String[] data = new String[3];
		java.util.Arrays.fill(data, "");
		int length = 0;
		String encryptedString = "";
		int dataLength = "".length();
		int chunkLength = '\u0002';
		int position = -1;
		while (dataLength > 0) {
			position++;
			char[] charArray = encryptedString.substring(position, position + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 43;
					break;
				}
				charArray[n] = (char) (charArray[n] ^ (46 ^ mask));
				n++;
			} while (n < charArray.length);
			data[length++] = new String(charArray).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = encryptedString.charAt(position);
				continue;
			}
			break;
		}
		labels = data;
	}
}
