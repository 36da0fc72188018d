/*
 * Buffers cells written through the CsvSink calls and produces output only in close. Each write
 * call appends one cell to the current row, and flush moves that row into rows. Close writes a
 * header with the widest row's column count and the row count, then each cell in a form chosen by
 * its type. Cells written after the last flush are never output.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Collects cells row by row and writes them out as a table
 * when writeTable is called.
 */
public class TableWriter implements CsvSink {
	
	private final Session options;
	private final PrintWriter out;
	/**
	 * Holds completed rows in flush order; close iterates only these.
	 */
	private final List<List<Object>> rows = new ArrayList<>();
	/**
	 * Scratch space reused by writeRepeated and appendEscaped, and cleared at the start of each
	 * writeRepeated call.
	 */
	private final StringBuilder buffer;
	private List<Object> row = new ArrayList<> ();
	private boolean started = false;
	private Locale locale;

	private static final String[] strings;

	static {
		String[] table = new String[20];
		java.util.Arrays.fill(table, "");
		int next = unpack(table, 0, "", (char) 3, 109);
		unpack(table, next, "", (char) 3, 50);
		strings = table;
	}

	/**
	 * Splits a packed string of length-prefixed entries into the table, unmasking each entry.
	 * @return the next free slot of the table
	 */
	private static int unpack(String[] target, int next, String packed, char firstLength, int key) {
		char length = firstLength;
		int pos = -1;
		while (packed.length() > 0) {
			pos++;
			target[next++] = unmask(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length())
				return next;
			length = packed.charAt(pos);
		}
		return next;
	}

	private static String unmask(String entry, int key) {
		char[] chars = entry.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 55;
				break;
			case 1:
				mask = 124;
				break;
			case 2:
				mask = 42;
				break;
			case 3:
				mask = 30;
				break;
			case 4:
				mask = 46;
				break;
			case 5:
				mask = 4;
				break;
			default:
				mask = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public TableWriter(PrintWriter out, Session options) {
		this.out = out;
		this.options = options;
		this.buffer = new StringBuilder();

		try {
			String value = Messages.getString(strings[1]);
			// Splits at the first underscore, so "en_US" gives language "en" and country "US".
			// Without an underscore, substring(0, -1) throws and the catch uses
			// Messages2.getLocale() instead.
			int k = value.indexOf('_');
			String lang = value.substring(0, k);
			String country = value.substring(k + 1);
			this.locale = new Locale(lang, country);
		} catch (Exception e) {
			this.locale = Messages2.getLocale();
		}
		
		DebugLog.printLabeled(strings[15], locale);

	}

	@Override
	public CsvSink writeSeparator() {
		// A separator is stored as an empty string cell, so close prints it like any other string.
		row.add("");
		return this;
	}

	@Override
	public CsvSink writeInt(int value) {
		row.add(value);
		return this;
	}

	@Override
	public CsvSink writeDouble(double value) {
		boolean ok = DebugLog.isVerbose();
		if (value == 0) {
			// Zero is recorded as Integer 0, so close prints 0 rather than 0.0.
			row.add(0);
			if (ok)
				return this;
		}
		row.add(value);
		return this;
	}

	@Override
	public CsvSink writeString(String value) {
		row.add(value);
		return this;
	}
	
	/**
	 * Builds one quoted cell from a quote, the table entry repeated level times, the escaped
	 * message and a closing quote; a level of zero or less adds no repeats.
	 */
	@Override
	public CsvSink writeRepeated(int level, String message) {
		boolean stop = DebugLog.isQuiet();
		buffer.setLength(0);
		buffer.append('"');
		for (int i = 0; i < level; i++) {
			buffer.append(strings[5]);
			if (stop)
				return this;
			if (stop)
				break;
		}
		if (message != null && !message.isEmpty())
			appendEscaped(message);
		buffer.append('"');
		row.add(buffer.toString());
		return this;
	}

	@Override
	public CsvSink writeObject(Object value) {
		// Null becomes an empty string cell rather than the text null.
		if (value == null) {
			return writeString("");
		}
		
		if (value instanceof String) {
			return writeString((String) value);
		}
		
		if (value instanceof Amount) {
			Amount amount = (Amount) value;
			// Single mode keeps an Amount as its text; otherwise its double value goes through
			// writeDouble as a number.
			if (options.isSingleMode()) {
				return writeString(amount.toString());
			}
			return writeDouble(amount.getDoubleValue());
		}
		
		if (value instanceof ItemRegistry) {
			return writeString(((Bonus) value).toString());
		}
		
		return writeString(value.toString());
		
	}

	/**
	 * These quoting calls record nothing and return this, so chained calls keep working.
	 */
	@Override
	public CsvSink beginQuoted() {
		return this;
	}

	@Override
	public CsvSink writeContent(String label) {
		return this;
	}

	@Override
	public CsvSink endQuoted() {
		return this;
	}

	@Override
	public void flush() {
		// The filled list is stored as is and a fresh one is started, so later writes cannot
		// change stored rows. A flush with no cells stores an empty row.
		rows.add(row);
		row = new ArrayList<> ();
	}
	
	@Override
	public void close() {
		boolean stop = DebugLog.isQuiet();
		// The first pass finds the widest row; for rows of 2 and 3 cells the header reports 3
		// columns and 2 rows.
		int colCount = 0;
		header: {
			for (List<Object> list: rows) {
				colCount = Math.max(colCount, list.size());
				if (stop)
					break header;
			}
			out.println(strings[16]);
			out.println(strings[19]);
			out.println(strings[4]);
			out.println(strings[9]);
			out.println(strings[7] + colCount);
			out.println("");
			out.println(strings[11]);
			out.println(strings[14] + rows.size());
			out.println("");
			out.println(strings[3]);
			out.println(strings[6]);
			out.println("");
		}
		for (List<Object> rowData: rows) {
			out.println(strings[13]);
			out.println(strings[0]);
			if (stop)
				return;
			// Each cell is written by its runtime type; a cell that is not a String, Number or
			// Boolean prints nothing.
			for (Object cell: rowData) {
				boolean ok = cell instanceof String;
				if (stop)
					break;
				if (ok) {
					out.println(strings[8]);
					out.println("" + cell.toString() + "");
				}
				if (cell instanceof Number) {
					Number number = (Number) cell;
					out.println(strings[14] + number);
					out.println("");
				}
				if (cell instanceof Boolean) {
					boolean flag = ((Boolean)cell).booleanValue();
					out.println(strings[17]);
					out.println(flag 
							? strings[12] 
							: strings[2]);
				}
			}
		}
		out.println(strings[10]);
		out.println(strings[18]);
	}

	public Writer getWriter() {
		return out;
	}

	private void appendEscaped(String value) {
		boolean stop = DebugLog.isVerbose();
		if (value == null) {
			return;
		}
		
		if (value.isEmpty()) {
			return;
		}
		
		if (value.indexOf('"') < 0) {
			buffer.append(value);
			return;
		}

		char[] q = value.toCharArray();
		int m = q.length;
		for (int k = 0; k < m; k++) {
			char ch = q[k];
			if (ch == '"') {
				buffer.append('"').append('"');
				if (!stop)
					buffer.append(ch);
			} else {
				buffer.append(ch);
			}
			if (!stop)
				break;
		}
	}


}
