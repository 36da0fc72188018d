package app.ui;

import java.awt.Color;
import java.io.PrintWriter;

public class TextDumper implements CsvSink {

	private final PrintWriter out;
	private final Session options;
	private boolean pendingNewline;
	private boolean inGroup;

	public TextDumper(PrintWriter out, Session options) {		this.out = out;
		this.options = options;
		out.println(labels[0]);
		out.println(labels[23]);
		out.println(labels[1]);
		pendingNewline = true;
		inGroup = false;
	}

	private void endPending() {		if (pendingNewline) {
			out.println(labels[26]);		}
		pendingNewline = false;
	}

	@Override
	public CsvSink writeSeparator() {		endPending();
		if (inGroup) {
			String title = labels[5];
			String message = labels[4];
			ErrorDialogs.showError(title, message);
			return this;
		}
		String text = labels[14];
		out.println(text);
		return this;
	}

	@Override
	public CsvSink writeInt(int value) {
		endPending();
		if (inGroup) {
			String title = labels[5];
			String message = labels[4];
			ErrorDialogs.showError(title, message);
			return this;
		}
		String fmt = labels[27];
		out.printf(fmt, value);
		return this;
	}

	@Override
	public CsvSink writeDouble(double value) {		endPending();
		if (inGroup) {
			String title = labels[5];
			String message = labels[4];
			ErrorDialogs.showError(title, message);
			return this;
		}
		if (value == 0.0) {			String zeroText = labels[7];
			out.println(zeroText);
			return this;
		}
		String valueText = labels[11];
		String formatted = String.format(valueText, value);
		String wrapper = labels[13];
		out.printf(wrapper, formatted);
		return this;
	}

	@Override
	public CsvSink writeString(String value) {
		endPending();
		if (inGroup) {
			String title = labels[5];
			String message = labels[4];
			ErrorDialogs.showError(title, message);
			return this;
		}
		if (value == null || value.isEmpty()) {			String emptyText = labels[8];
			out.println(emptyText);
			return this;
		}
		out.print(labels[28]);
		if (value.length() > 1 && value.charAt(0) == '-') {
			out.print('_');
		}
		writeText(value);
		String part = labels[24];
		out.print(part);
		return this;
	}

	@Override
	public CsvSink writeRepeated(int indent, String value) {		endPending();
		if (inGroup) {
			String title = labels[22];
			String message = labels[2];
			ErrorDialogs.showError(title, message);
			return this;
		}
		out.print(labels[6]);
		for (int i = 0; i < indent; i++) {
			out.print(labels[21]);
		}
		if (value != null && !value.isEmpty()) {
			writeText(value);		}
		String newline = labels[17];
		out.println(newline);
		return this;
	}

	@Override
	public CsvSink writeObject(Object value) {		endPending();
		if (value == null) {			return writeString("");
		}
		if (value instanceof String) {			return writeString((String) value);
		}
		if (value instanceof Amount) {			Amount amount = (Amount) value;
			if (options.isSingleMode()) {
				String key = labels[9];
				Color color = ColorScale.colorFor(amount);
				String colorText = HtmlWriter.colorTag(key, color);
				String fmt = labels[25];
				out.printf(fmt, colorText, amount);
			} else {
				return writeDouble(amount.getDoubleValue());
			}
			return this;
		}
		if (value instanceof ItemRegistry) {
			Bonus bonus = (Bonus) value;
			Color color = bonus.getColor();
			String key = labels[16];
			String colorText = HtmlWriter.colorTag(key, color);
			String prefix = labels[20];
			String labelText = bonus.getLabel();
			String prefixed = prefix + HtmlWriter.escapeHtml(labelText);
			String fmt = labels[29];
			out.printf(fmt, colorText, prefixed, bonus);
			return this;
		}
		return writeString(value.toString());
	}

	@Override
	public CsvSink beginQuoted() {
		endPending();		if (inGroup) {
			String title = labels[5];
			String message = labels[4];
			ErrorDialogs.showError(title, message);
			return this;
		}
		inGroup = true;
		out.print(labels[28]);
		return this;
	}

	@Override
	public CsvSink writeContent(String value) {		if (!inGroup) {
			String title = labels[5];
			String message = labels[4];
			ErrorDialogs.showError(title, message);
			return this;
		}
		writeText(value);
		return this;
	}

	@Override
	public CsvSink endQuoted() {
		if (!inGroup) {
			String title = labels[5];
			String message = labels[4];
			ErrorDialogs.showError(title, message);
			return this;
		}
		inGroup = false;
		out.println(labels[24]);
		return this;
	}

	@Override
	public void flush() {
		if (inGroup) {
			String title = labels[5];
			String message = labels[4];
			ErrorDialogs.showError(title, message);	} else {
			endPending();
			out.println(labels[10]);
			pendingNewline = true;
		}
	}

	@Override
	public void close() {
		out.flush();
	}

	private void writeText(String text) {
		if (text == null) return;
		if (text.isEmpty()) return;
		out.print(text);
	}

	public static String toIdentifier(String... parts) {
		if (parts == null || parts.length == 0) return labels[19];
		StringBuilder sb = new StringBuilder(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			sb.append('_');
			char[] chars = parts[i].toCharArray();
			for (int j = 0, len = chars.length; j < len; j++) {
				sb.append(escapeChar(chars[j]));
			}
		}
		return sb + labels[18];
	}

	private static String escapeChar(char c) {
		if (c == '<') return labels[12];
		if (c == '>') return labels[3];
		if (c == '&') return labels[15];
		return String.valueOf(c);
	}

	private static final String[] labels;

	// Builds the label table: the encoded data is split into length-prefixed
	// chunks, each XOR-decoded with a per-block key and a 7-entry table.
	static {
		String[] tmp = new String[30];
		java.util.Arrays.fill(tmp, "");
		int idx = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 6;
		int xorKey = 46;
		boolean lastBlock = false;
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int m = i % 7;
				char key = m == 0 ? '$' :
				m == 1 ? '\u0001' :
				m == 2 ? '[' :
				m == 3 ? 'f' :
				m == 4 ? '4' :
				m == 5 ? '\u0002' :
				'4';
				chars[i] = (char) (chars[i] ^ (xorKey ^ key));
				i++;
			} while (i < chars.length);
			tmp[idx++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			xorKey = 84;
			lastBlock = true;
			pos = -1;
		}
		labels = tmp;
	}
}
