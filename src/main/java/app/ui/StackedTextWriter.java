/*
 * Writes a nested tree of named objects, arrays and scalar values as text to a PrintWriter,
 * implementing the StructuredWriter callbacks. A stack of ErrorContext entries tracks the open
 * levels: startObject and startArray push an entry and stage their opening text in a buffer, and
 * the next write or end call prints it. Each value write prints a separator through
 * writeSeparator, then an optional name prefix and the value, all in one print. End calls pop the
 * stack and, when given an expected name that does not match the popped entry, record the mismatch
 * as an extra string value; closeAll pops whatever is still open.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

public class StackedTextWriter extends StructuredWriter {
  
  /**
   * Destination for all output; close() closes it even when the caller passed it in.
   */
  private final PrintWriter out;
  
  /**
   * One entry per open object or array; objects store their name in first and arrays in second,
   * and the name-prefix test and the end-name checks read those fields.
   */
  private final Stack<ErrorContext> stack = new Stack<ErrorContext>();
  
  /**
   * Count of entries written at the top level, where no object or array is open; used only to
   * decide whether a separator comes first.
   */
  private int pending;
  
  /**
   * Holds text staged by startObject and startArray until it is printed; value writes also
   * assemble their output here and clear it right after printing.
   */
  private final StringBuilder buffer = new StringBuilder();
  
  /**
   * Set while the buffer holds staged opening text that has not yet been printed.
   */
  private boolean dirty = false;
  
  private final Session settings;
  
  private static final String[] literals2;
  // Decodes two length-prefixed, XOR-masked string tables, each with its own mask.
  static { 
	  String[] decoded = new String[16]; int count = 0;
	  java.util.Arrays.fill(decoded, "");
	  String encoded = ""; int encodedLength = "".length();
	  char pieceLength = 3; int mask = 113; int pos = -1;
	  boolean secondPart = false;
	    while (encodedLength > 0) {
	    	pos++;
	    	char[] chars = encoded.substring(pos, pos + pieceLength).toCharArray();
	    	for (int j = 0; j < chars.length; j++) {
	    		chars[j] = (char) (chars[j] ^ (mask ^ (j%7==0?58:j%7==1?21:j%7==2?101:j%7==4?67:j%7==3?53:j%7==5?56:74)));
	    	}
	    	decoded[count++] = new String(chars).intern();
	    	if ((pos += pieceLength) < encodedLength) {
	    		pieceLength = encoded.charAt(pos);
	    	} else if (!secondPart) {
	    		secondPart = true;
	    		encoded = "";
	    		encodedLength = "".length();
	    		pieceLength = 4;
	    		pos = -1;
	    		mask = 8;
	    	} else break;
	    }
	  literals2 = decoded;
  }
  
  /**
   * Opens the file as UTF-8; this writer then owns the stream and closes it in close().
   */
  public StackedTextWriter(File file, Session settings) throws FileNotFoundException, UnsupportedEncodingException {
    out = new PrintWriter(file, StandardCharsets.UTF_8.name());
	this.settings = settings;
    out.print("");
  }
  public StackedTextWriter(PrintWriter out, Session settings) {
    this.out = out;
    this.settings = settings;
    out.print("");
  }
  
  /**
   * The first part is copied unchanged, while each later part is prefixed with '_' and passed
   * through sanitizeChar before a fixed suffix is appended; ("run", "a/b") gives "run_a_b"
   * followed by that suffix. A null or empty argument returns a separate fixed entry instead.
   */
  public static String joinName(String... name) {
    if (name == null || name.length == 0) return literals2[8];
    StringBuilder nbr = new StringBuilder(name[0]);
    for (int k = 1; k < name.length; k++) {
      nbr.append('_');
      for (char ch : name[k].toCharArray()) nbr.append(sanitizeChar(ch));
    }
    return nbr.toString() + literals2[1];
  }
  /**
   * Letters, digits, underscore, hyphen, dot and space pass through; anything else becomes '_'.
   */
  private static char sanitizeChar(char ch) {
    if (Character.isLetterOrDigit(ch)) return ch;
    else if (ch == '_' || ch == '-' || ch == '.' || ch == ' ') return ch;
    else return '_';
  }
  
  @Override
  public void close() {
    out.println("");
    out.close();
  }
  
  @Override
  public void startObject(String name) {
    // Staged text from a preceding start call is printed before this entry's separator so the
    // output keeps call order.
    flushBuffer();
    writeSeparator();
    // The name prefix is written only at the top level or when the enclosing entry has a non-null
    // second field, that is, an array opened with a name.
    ErrorContext context = peekEntry();
    if (context == null || context.second != null)
      buffer.append("").append(name).append(literals2[11]);
    stack.push(new ErrorContext(name, null));
    buffer.append("");
    this.dirty = true;
  }
  
  // Prints a separator before every entry except the first one at its level.
  private void writeSeparator() {
    ErrorContext context = peekEntry();
    if (context == null) {
      // Post-increment makes the first top-level entry skip the separator and every later one
      // print it.
      if (pending++ > 0) out.print(literals2[5]);
    } else {
      // The counter belongs to the enclosing entry, so the separator decision is made separately
      // for each level.
      if (context.index++ > 0) out.print(literals2[15]);
    }
  }
  
  private ErrorContext peekEntry() {
    try {
      // Stack.peek throws EmptyStackException when nothing is open; that case maps to null, which
      // callers treat as the top level.
      return stack.peek();
    } catch (Exception x) {
      return null;
    }
  }
  
  private void flushBuffer() {
    if (dirty) {
      out.print(buffer.toString());
      clearBuffer();
    }
    // dirty is reset even when nothing was printed, so a repeated flush prints nothing.
    this.dirty = false;
  }
  
  @Override
  public void endObject() {
    endObject(null);
  }
  
  @Override
  public void endObject(String expectedName) {
    // Ending with nothing open is a caller error; the message includes the expected name, which
    // may print as null.
    if (stack.isEmpty()) throw new IllegalArgumentException(literals2[3] + expectedName);
    ErrorContext ctx = stack.pop();
    buffer.append("");
    // Prints the staged buffer without checking dirty, so an object opened and ended with no
    // values still emits its opening text.
    out.print(buffer.toString());
    clearBuffer();
    
    // A mismatch does not throw; it is written into the output as a string value naming both the
    // expected name and the popped context, and writing continues.
    if (expectedName != null && !expectedName.equals(ctx.first)) {
      writeStringValue(literals2[7], expectedName + literals2[9] + ctx);
    }
    this.dirty = false;
  }
  
  @Override
  public void startArray(String name) {
    writeSeparator();
    stack.push(new ErrorContext(null, name));
    // The array name is always included here, whatever the enclosing level.
    buffer.append("").append(name).append(literals2[14]);
    this.dirty = true;
  }
  
  @Override
  public void endArray() {
    endArray(null);
  }
  
  @Override
  public void endArray(String name) {
    if (stack.isEmpty()) throw new IllegalArgumentException(literals2[13] + name);
    ErrorContext context = stack.pop();
    buffer.append("");
    out.print(buffer.toString());
    clearBuffer();
    
    // As in endObject(String), a mismatch against the array name is recorded as a string value
    // rather than thrown.
    if (name != null && !name.equals(context.second)) {
      writeStringValue(literals2[10], name + literals2[2] + context);
    }
    this.dirty = false;
  }
  
  @Override
  public void writeBoolean(String name, boolean value) {
    writeBooleanValue("" + name, value);
  }
  
  @Override
  public void writeInt(String name, int value) {
    writeIntValue("" + name, value);
  }
  
  @Override
  public void writeLong(String name, long value) {
    writeLongValue("" + name, value);
  }
  
  @Override
  public void writeDouble(String name, double value) {
    writeDoubleValue("" + name, value);
  }
  
  @Override
  public void writeString(String name, String value) {
    writeStringValue("" + name, value);
  }
  
  @Override
  public void writeTyped(String name, Detail value) {
    // The Detail is written through its asText() form as a quoted string.
    writeStringValue("" + name, value.asText());
  }
  
  @Override
  public void writeNumeric(String name, Amount value) {
    // In single mode the amount keeps its own toString text as a quoted string; otherwise only its
    // double value is written, rounded by formatDouble.
    if (settings.isSingleMode()) writeStringValue("" + name, value.toString());
    else writeDoubleValue("" + name, value.getDoubleValue());
  }
  
  @Override
  public void writeObject(String name, Object value) {
    flushBuffer();
    writeSeparator();
    ErrorContext context = peekEntry();
    if (context == null || context.second != null)
      buffer.append("").append(name).append(literals2[0]);
    // Values that scalarToString can render are appended as-is; anything else falls back to its
    // toString() written as a quoted string.
    String textValue = JsonNode.scalarToString(value);
    if (textValue != null) buffer.append(textValue);
    else JsonNode.writeQuoted(buffer, value.toString());
    out.print(buffer.toString());
    clearBuffer();
  }
  
  @Override
  public void writeComment(String text) {
    // Comments become ordinary string values under a fixed name, so they take a separator and
    // count as an entry at the current level.
    writeStringValue(literals2[12], text);
  }
  
  @Override
  public void writeBooleanValue(String name, boolean value) {
    flushBuffer();writeSeparator();
    ErrorContext ctx = peekEntry();
    if (ctx == null || ctx.second != null)
      buffer.append("").append(name).append(literals2[11]);
    // Booleans are written from two fixed table entries rather than from Boolean.toString.
    buffer.append(value ? literals2[6] : literals2[4]);
    out.print(buffer.toString());
    clearBuffer();
  }
  
  @Override
  public void writeStringValue(String name, String value) {
    flushBuffer();writeSeparator();
    ErrorContext ctx = peekEntry();
    if (ctx == null || ctx.second != null)
      buffer.append("").append(name).append(literals2[11]);
    JsonNode.writeQuoted(buffer, value);
    out.print(buffer.toString());
    clearBuffer();
  }
  
  @Override
  void writeIntValue(String name, int value) {
    flushBuffer();writeSeparator();
    ErrorContext ctx = peekEntry();
    if (ctx == null || ctx.second != null)
      buffer.append("").append(name).append(literals2[11]);
    buffer.append(value);
    out.print(buffer.toString());
    clearBuffer();
  }
  
  @Override
  void writeLongValue(String name, long value) {
    flushBuffer();writeSeparator();
    ErrorContext ctx = peekEntry();
    if (ctx == null || ctx.second != null)
      buffer.append("").append(name).append(literals2[11]);
    buffer.append(value);
    out.print(buffer.toString());
    clearBuffer();
  }
  
  @Override
  public void writeDoubleValue(String name, double value) {
    flushBuffer();writeSeparator();
    ErrorContext ctx = peekEntry();
    if (ctx == null || ctx.second != null)
      buffer.append("").append(name).append(literals2[11]);
    // Doubles go through formatDouble, which keeps three or four significant digits.
    buffer.append(formatDouble(value));
    out.print(buffer.toString());
    clearBuffer();
  }
  
  private void clearBuffer() {
    buffer.delete(0, buffer.length());
  }
  
  @Override
  public void closeAll() {
    // Staged text is printed first; each remaining level is then closed with endObject(), which
    // skips name checks, so open arrays are popped the same way.
    flushBuffer();
    while (!stack.empty()) endObject();
  }
}
