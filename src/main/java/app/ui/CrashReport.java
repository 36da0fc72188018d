/*
 * Lazily opens a dated report log on first use and writes a header of system properties plus
 * edition, device and configuration details. After that it appends messages, labelled extra
 * objects and trimmed stack traces. The strings table is built once by the static initializer
 * through unpack and unmask. It supplies the date pattern, property names, separators and stack
 * prefix. Every public method calls openLog first, so the header is written once for the life of
 * the writer.
 */
package app.ui;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes error reports, preceded by some system details, to a log.
 */
public class CrashReport {

	private static String logName;
	private static PrintWriter writer;
	private static final String[] strings;

	static {
		String[] table = new String[14];
		// Pre-filling leaves a non-null string in any slot the packed data does not reach.
		java.util.Arrays.fill(table, "");
		// The second call starts at the slot the first one returns, so both packed strings fill
		// the table back to back.
		int next = unpack(table, 0, "", (char) 2, 70);
		unpack(table, next, "", (char) 2, 40);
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
				mask = 106;
				break;
			case 1:
				mask = 92;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 34;
				break;
			case 4:
				mask = 77;
				break;
			case 5:
				mask = 3;
				break;
			default:
				mask = 46;
				break;
			}
			// Entries must be non-empty, since the do/while indexes chars[0] before it tests the
			// length.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static void openLog() {
		if (writer != null)
			return;
		
		try {
			DateFormat fmt = new SimpleDateFormat(strings[7]);
			logName = fmt.format(new Date()) + strings[9];
			File home = new File(System.getProperty(strings[5]), logName);
			writer = new PrintWriter(Files.newOutputStream(home.toPath()), true);
		} catch (Exception e) {
			writer = new PrintWriter(System.err);
		}
		printProperty(strings[11]);
		printProperty(strings[3]);
		printProperty(strings[4]);
		printProperty(strings[8]);
		printProperty(strings[6]);
		writer.println(Edition.getEditionName() 
				+ strings[12] 
				+ DeviceInfo.describe() 
				+ "");
		writer.println(ConfigLoader5.getSummary() 
				+ " " 
				+ ConfigLoader5.getDetails());
		
	}

	private static void printProperty(String property) {
		writer.println(property + strings[0] 
				+ System.getProperty(property,""));
	}
	
	public static void logLine(String value) {
		openLog();
		writer.println(value);
	}
	
	public static String getLogPath() {
		openLog();
		return strings[13] + logName;
	}
	
	public static void logError(Throwable e, String messageIn) {
		logErrorDetails(e, messageIn, null);
	}
	
	public static void logErrorDetails(Throwable e, String message, String message2, Object...extra) {
		openLog();
		if (message != null)
			writer.println(message);
		if (message2 != null)
			writer.println(message2);
		if (extra != null) {
			for (Object object: extra) {
				if (object == null) {
					writer.println(strings[10]);
					continue;
				}
				Class<?> clazz = object.getClass();
				writer.println(clazz.getSimpleName()  + strings[2] + object);
			}
		}
		if (e == null)
			return;
		e.setStackTrace(trimStack(e));
		e.printStackTrace(writer);
	}
	
	/**
	 * Keeps the frames up to and including the first one whose class name starts with the prefix;
	 * with no match the trace is returned whole.
	 */
	private static StackTraceElement[] trimStack(Throwable e) {
		final String prefix = strings[1];
		StackTraceElement[] stack = e.getStackTrace();
		for (int i = 0; i < stack.length; ++i) {
			StackTraceElement element = stack[i];
			if (element.getClassName().startsWith(prefix)) {
				StackTraceElement[] result;
				result = new StackTraceElement[i + 1];
				System.arraycopy(stack, 0, result, 0, result.length);
				return result;
			}
		}
		return stack;
	}
	
}
