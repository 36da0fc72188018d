package app.ui;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DebugLog {

	private static PrintWriter writer;
	private static Set<String> tags;
	private static final Set<String> seen = new HashSet<>();
	private static int level;
	private static boolean verbose;
	private static final String[] strings;

	static {
		setVerbose(true);
		String[] table = new String[8];
		java.util.Arrays.fill(table, "");
		int next = unpack(table, 0, "", (char) 4, 73);
		unpack(table, next, "", '\t', 4);
		strings = table;
	}

	/**
	 * Splits a packed string of length-prefixed entries into the table, unmasking each entry.
	 * @return the next free slot of the table
	 */
	private static int unpack(String[] target, int next, String packed, char firstLength, int key) {
		if (packed.isEmpty())
			return next;
		char length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			target[next++] = unmask(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length())
				return next;
			length = packed.charAt(pos);
		}
	}

	private static String unmask(String entry, int key) {
		char[] chars = entry.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 14;
				break;
			case 2:
				mask = 12;
				break;
			case 3:
				mask = 19;
				break;
			case 4:
				mask = 57;
				break;
			case 5:
				mask = 78;
				break;
			default:
				mask = 69;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	private static void openLog() {
		if (writer != null)
			return;

		try {
			DateFormat fmt = new SimpleDateFormat(strings[2]);
			String name = fmt.format(new Date()) + strings[0];
			File home = new File(System.getProperty(strings[6]), name);
			writer = new PrintWriter(Files.newOutputStream(home.toPath()), true);

		} catch (Exception e) {
			writer = new PrintWriter(System.err);
		}
	}

	/**
	 * Write an object to the log.
	 * @param o an object to be written
	 */
	public static void printObject(Object o) {
		if (!Features.isEnabled(strings[4]))
			return;
		openLog();
		writer.println(o);
	}

	/**
	 * Write a string to the log
	 * @param s a line of text
	 */
	public static void printLine(String s) {
		if (!Features.isEnabled(strings[7]))
			return;
		openLog();
		writer.println(s);
	}

	/**
	 * Write a label and an object to the log
	 * @param s a label
	 * @param o an object
	 */
	public static void printLabeled(String s, Object o) {
		if (!Features.isEnabled(strings[7]))
			return;
		openLog();
		writer.print(s);
		writer.print(' ');
		writer.println(o);
	}

	public static void printTagged(Object o, String tag) {
		if (!Features.isEnabled(strings[7]))
			return;
		if (tags == null || !tags.contains(tag))
			return;
		openLog();
		writer.printf(strings[3], tag, o);
	}

	/**
	 * Write a blank line to the log
	 */
	public static void printBlank() {
		if (!Features.isEnabled(strings[7]))
			return;
		openLog();
		writer.println();
	}

	/**
	 * Write a formatted string to the log
	 * @param fmt a String suitable for printf
	 * @param o values to interpolate in fmt
	 */
	public static void printFormat(String fmt, Object... o) {
		if (!Features.isEnabled(strings[7]))
			return;
		openLog();
		writer.printf(fmt, o);
	}

	/**
	 * Writes a Throwable stack trace to the log.
	 * @param ex a Throwable instance.
	 */
	public static void printTrace(Throwable ex) {
		if (!Features.isEnabled(strings[7]))
			return;
		openLog();
		ex.printStackTrace(writer);
	}

	public static void logMessage(String msg) {
		printLine(strings[1] + msg);
		logCaller();
	}
	
	/**
	 * Print information about the caller's location.
	 */
	public static void logCaller() {
		Exception throwable = new Exception();
		throwable.fillInStackTrace();
		StackTraceElement caller = throwable.getStackTrace()[1];
		printFormat(strings[5]
			, caller.getClassName()
			, caller.getMethodName()
			, caller.getLineNumber()
		);
		printBlank();
	}

	public static void setLevel(String value) {
		try {
			level = Integer.parseInt(value);
		} catch (Exception e) {
			// do nothing
		}
	}

	public static void setVerbose(boolean verbose) {
		DebugLog.verbose = verbose;
	}

	/**
	 * 
	 * @return true if the verbose log setting is enabled
	 */
	public static boolean isVerbose() {
		return verbose;
	}
	
	public static boolean isQuiet() {
		return !isVerbose();
	}

	/** Logs an exception caught where the work simply goes on. */
	public static void passThrough(Throwable ex) {
		printTrace(ex);
	}

	public static void log(String s, Object o) {
		printLabeled(s, o);
	}

	public static void log(LogLevel level, String s) {
		printLabeled(String.valueOf(level), s);
	}

	public static void printMessage(String s) {
		printLine(s);
	}

	public static void logError(Exception ex) {
		printTrace(ex);
	}

	public static void printThrowable(Throwable ex) {
		printTrace(ex);
	}

	/** Logs the location of a change made by the caller. */
	public static void logChange() {
		StackTraceElement caller = new Exception().getStackTrace()[1];
		printFormat(strings[5], caller.getClassName(), caller.getMethodName(), caller.getLineNumber());
	}

	public static boolean isTracing() {
		return false;
	}
}
