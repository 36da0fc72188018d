/*
 * Writes nested elements to a file as indented lines. An element's opening tag is built in a
 * shared buffer. Attribute writers append to that buffer, and the finished line is printed by the
 * next startObject, endObject, writeComment or writeStringValue. A stack of open tag names sets
 * the indent depth and is drained by closeAll. Attribute calls must come after startObject and
 * before the next flush, because they only append to the pending line.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Stack;

public class IndentedXmlWriter extends StructuredWriter {
    private final PrintWriter writer;

    /**
     * Holds the names of open objects; its size sets the indent, and endObject pops one per call.
     */
    private final Stack<String> tags = new Stack<String>();

    /**
     * Holds the pending line until flushPending or writeStringValue prints and clears it.
     */
    private final StringBuilder buffer = new StringBuilder();

    private final Session options;

    /**
     * Opens the file with the encoding from the table; the session later picks how Amount values
     * are written.
     */
    IndentedXmlWriter(File file, Session session) throws FileNotFoundException,
            UnsupportedEncodingException {
        options = session;
        writer = new PrintWriter(file, strings[13]);
    }

    @Override
    public void startObject(String name) {
        // Flushing before the push prints the previous pending line at its own depth, not one
        // level deeper.
        flushPending();
        tags.push(name);
        buffer.append('<').append(name).append('>');
    }

    /**
     * An empty buffer prints nothing, so calling this several times in a row adds no blank lines.
     */
    private void flushPending() {
        if (buffer.length() > 0) {
            writeIndent();
            writer.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void endObject() {
        // Flushing before the pop lets the pending line use the depth that still includes this
        // object.
        flushPending();
        tags.pop();
    }

    @Override
    public void endObject(String name) {
        flushPending();
        // A name mismatch is only logged; exactly one tag is still popped. As with endObject,
        // popping an empty Stack throws EmptyStackException.
        String top = tags.pop();

        if (!name.equals(top)) {
            DebugLog2.log(LogLevel.WARNING, strings[7], name, top);
        }
    }

    @Override
    public void startArray(String name) {
        // No-op
    }

    @Override
    public void endArray() {
        // No-op
    }

    @Override
    public void endArray(String name) {
        // No-op
    }

    @Override
    public void writeBoolean(String name, boolean value) {
        if (value) {
            // true and false use different table formats; only the false branch also passes the
            // value.
            buffer.append(String.format((Locale) null, strings[15], name));
        } else {
            buffer.append(String.format((Locale) null, strings[14], name, value));
        }
    }

    @Override
    public void writeInt(String name, int value) {
        // Passing a null Locale makes String.format apply no localization, so numbers keep plain
        // digits whatever the default locale is.
        buffer.append(String.format((Locale) null, strings[10], name, value));
    }

    @Override
    public void writeLong(String name, long value) {
        buffer.append(String.format((Locale) null, strings[9], name, value));
    }

    @Override
    public void writeDouble(String name, double value) {
        buffer.append(String.format((Locale) null, strings[2], name, value));
    }

    @Override
    public void writeString(String name, String value) {
        // Only the value is escaped; the attribute name is inserted as given.
        buffer.append(String.format(strings[1], name, escapeText(value)));
    }

    @Override
    public void writeTyped(String name, Detail value) {
        // The value is not escaped, and a null Detail throws NullPointerException on getValue.
        buffer.append(String.format(strings[0], name, value.getValue()));
    }

    @Override
    public void writeNumeric(String name, Amount value) {
        // Single mode writes the amount's toString text; any other mode writes its double value
        // with the default-locale overload. Neither form is escaped.
        if (options.isSingleMode()) {
            buffer.append(String.format(strings[1], name, value.toString()));
        } else {
            buffer.append(String.format(strings[1], name, value.getDoubleValue()));
        }

    }
    @Override
    public void writeObject(String name, Object value) {
        buffer.append(String.format(strings[1], name, value == null ? "" : escapeText(value.toString())));
    }

    @Override
    public void writeComment(String text) {
        flushPending();
        if (text == null || text.length() == 0) {
            return;
        }
        // The comment is placed in the buffer after the flush, so it is printed only by the next
        // flush, on its own line.
        buffer.append(strings[12]).append(escapeText(text));
    }

    @Override
    public void writeBooleanValue(String tag, boolean value) {
        writeStringValue(tag, String.valueOf(value));
    }

    @Override
    void writeIntValue(String tag, int value) {
        writeStringValue(tag, String.valueOf(value));
    }
    @Override
    void writeLongValue(String tag, long value) {
        writeStringValue(tag, String.valueOf(value));
    }
    @Override
    public void writeDoubleValue(String tag, double value) {
        writeStringValue(tag, formatDouble(value));
    }
    @Override
    public void writeStringValue(String tag, String value) {
        flushPending();
        buffer.append('<').append(tag).append('>');
        buffer.append(escapeText(value));
        // The indent comes from the enclosing object: with one object open, the stack size is 1,
        // so no indent is printed.
        writeIndent();
        writer.println(buffer.toString());
        buffer.delete(0, buffer.length());
    }

    private String escapeText(String value) {
        if (value == null) {
            return null;
        }
        // Only <, & and " trigger rewriting. For example, "a>b" comes back unchanged, while "a<b>"
        // has both brackets replaced.
        final int ltIndex = value.indexOf('<');

        final int ampIndex = value.indexOf('&');

        final int quoteIndex = value.indexOf('"');

        if (ltIndex >= 0 || ampIndex >= 0 || quoteIndex >= 0) {
            // Separate builder so pending output in the shared buffer is left alone
            final StringBuilder escaped = new StringBuilder();

            for (int i = 0; i < value.length(); i++) {
                final char ch = value.charAt(i);
                switch (ch) {
                    case '&':
                        escaped.append(strings[11]);
                        break;
                    case '<':
                        escaped.append(strings[3]);
                        break;
                    case '>':
                        escaped.append(strings[8]);
                        break;
                    case '"':
                        escaped.append(strings[4]);
                        break;
                    case '\'':
                        escaped.append(strings[5]);
                        break;
                    default:
                        escaped.append(ch);
                }
            }

            value = escaped.toString();
        }

        return value;
    }

    @Override
    public void closeAll() {
        // After this flush, each endObject finds an empty buffer, so the loop only pops the
        // remaining names.
        flushPending();
        while (!tags.empty()) {
            endObject();
        }
    }

    @Override
    public void close() {
        // Does not call closeAll, so a pending line is lost unless closeAll or another flush ran
        // first.
        writer.close();
    }

    private void writeIndent() {
        // With three open tags the indent string is printed twice; with an empty stack the level
        // is -1 and nothing is printed.
        final int indentLevel = tags.size() - 1;
        for (int i = 0; i < indentLevel; i++) {
            writer.print(strings[6]);
        }
    }
    

    /**
     * Filled once by the static initializer; entries serve as format patterns, replacement text
     * and the encoding name.
     */
    private static final String[] strings;
    static {
        // Decodes the string table: length-prefixed chunks, each character XORed
        // with the part key and a position-dependent mask
        final String[] decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\b';
        int position = -1;
        int key = 123;
        boolean lastPart = false;
        while (dataLength > 0) {
            position++;
            // Each chunk starts one character after its length character; the character after a
            // chunk gives the next chunk's length.
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                // Each character is XORed with the part key XOR a mask that cycles every seven
                // positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // When the first part runs out, decoding restarts on the second part with key 68 and
            // stops after that part.
            data = "";
            dataLength = data.length();
            chunkLength = '\b';
            position = -1;
            key = 68;
            lastPart = true;
        }
        strings = decoded;
    }
}
