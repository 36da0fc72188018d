/*
 * Abstract base for output writers. Subclasses implement the write, open/close and buffer hooks,
 * while this class keeps a current PrintStyle with a push/pop stack and adds a few concrete
 * helpers built on those hooks. writeFormatted parses a string of code letters into a new
 * PrintStyle and opens a section with it. writeNumbered, startBuffer and bufferText each get a
 * buffer from newBuffer, fill it and hand it to popBuffer. The static string array is shared by
 * all instances through setStrings and getStrings.
 */
package app.ui;

import java.util.Stack;

public abstract class MarkupBuilder {
	private static String[] strings;
	/**
	 * Tag passed to DebugLog.printFormat when writeFormatted meets an unknown code letter; it is
	 * computed once in the static block.
	 */
	private static final String logTag;
	static {
		if (getStrings() ==  null) setStrings(new String[5]);
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 111;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 96;
				break;
			case 4:
				mask = 100;
				break;
			case 5:
				mask = 92;
				break;
			default:
				mask = 51;
				break;
			}
			chars[index] ^= mask ^ 84;
		}
		logTag = new String(chars).intern();
	}
	
	/**
	 * Package-visible current style. pushState saves it before replacing it, and popState restores
	 * it.
	 */
	PrintStyle state = PrintStyle.DEFAULT;
	private final Stack<PrintStyle> stateStack = new Stack<PrintStyle>();
	
	public abstract void startMarkup();

	public abstract void endMarkup();

	public abstract String textFor(int size);

	public abstract void writeLink(String destination);

	public abstract void writeImage(String imageRef);

	public abstract void openTag(String tag, String attr, String value);

	public abstract void closeTag(String tag, String attr, String value);

	public abstract void openElement(String tag);

	public abstract void closeElement(String tag);

	public abstract void writeText(String text);

	public abstract void setNumbered(int itemNum, String command);

	public abstract void addNumbered(int equation, String command);

	public abstract void beginBlock();

	public abstract void endBlock();

	public abstract void startSection(PrintStyle title, String header);

	public final void writeFormatted(String text, String label){
		// Starts from a new PrintStyle built from the current state, with both option flags
		// cleared so that only letters in text can turn them on.
		PrintStyle status =  new PrintStyle(state);
		status.getOptions().setCaseSensitive(false);
		status.getOptions().setWholeWord(false);
		// Example: "cB" passes 'c' to applyChar and turns case sensitivity on. Any other letter is
		// logged and skipped, not rejected.
		for (char code : text.toCharArray()){
			switch (code){
			case 'c':
			case 'C':
			case 'r':
			case 'R':			
			case 'l':
			case 'L':
				status.applyChar(code);
				break;
			case 'e':
			case 'E':
			case 'i':
			case 'I':
				status.getOptions().setWholeWord(true);
				break;
			case 'b':
			case 'B':
				status.getOptions().setCaseSensitive(true);
				break;
			default: 
				DebugLog.printFormat(logTag, code, text);
				break;
			}				
		}
		// The section is opened once, after all letters are read, with the assembled style and
		// label as header.
		startSection(status, label);
	}

	public abstract void writeNumber(double number);

	public abstract void writeInt(int number);
	
	public abstract void finish();

	public abstract void writeRaw(String content);

	public abstract void endList();

	public abstract void endGroup();
	
	public abstract TextSink currentBuffer();

	public abstract TextSink bufferFor(PrintStyle style);

	public abstract void pushBuffer(TextSink buffer);

	public abstract void popBuffer(TextSink buffer);
	
	final void pushState(PrintStyle nextState) {
		stateStack.push(state);
		state = nextState;
	}
	  
	/**
	 * Replaces state without saving it, so a later popState returns to whatever was pushed
	 * earlier, not to this value.
	 */
	public final void setState(PrintStyle nextState) {
		state = nextState;
	}

	final void popState() {
		// Popping with nothing saved falls back to DEFAULT instead of throwing
		// EmptyStackException.
		if (stateStack.empty()) {
			state = PrintStyle.DEFAULT;
		} else {
			state = stateStack.pop();
		}
	}
	
	/**
	 * Writes the number, passes a new buffer holding primer to popBuffer, then closes with
	 * endList. WordSplitter calls this once per word.
	 */
	public void writeNumbered(double kind, String primer) {
		writeNumber(kind);
		TextSink buffer = newBuffer();
		buffer.append(primer);
		popBuffer(buffer);
		endList();
	}
	
	public void startBuffer() {
		TextSink nextbuffer = newBuffer();
		popBuffer(nextbuffer);
	}
	
	public void bufferText(String text) {
		TextSink buffer = newBuffer();
		buffer.append(text);
		popBuffer(buffer);
	}

	abstract TextSink newBuffer();

	public abstract void writeCount(int count);

	abstract void setScaled(int percent, double size);

	public abstract void flushAll();

	/** Starts a table row; the subclasses start it in endMarkup(). */
	public void startRow() {
		endMarkup();
	}

	public static void setStrings(String[] newStrings) {
		MarkupBuilder.strings = newStrings;
	}

	public static String[] getStrings() {
		return strings;
	}

}
