package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class CompactXmlWriter extends StructuredWriter {

    private final PrintWriter writer;
    private boolean closed = false;

    private final Stack<String> tags = new Stack<String>();

    private final StringBuilder buffer = new StringBuilder();

    private final Session options;
    public CompactXmlWriter(File file, String encoding, Session session)
            throws FileNotFoundException, UnsupportedEncodingException {
        options = session;
        writer = new PrintWriter(file, encoding);
        XmlHeaders.write(writer, encoding);
        writer.println(String.format(strings[7], encoding));
    }

    public CompactXmlWriter(OutputStream stream, String encoding, Session session)
            throws UnsupportedEncodingException {
        options = session;
        writer = new PrintWriter(new OutputStreamWriter(stream, encoding));
        XmlHeaders.write(writer, encoding);
        writer.println(String.format(strings[0], encoding));
    }

    @Override
    public void close() {
        writer.close();
        closed = true;
    }

    @Override
    public void startObject(String name) {
        if (closed) {
            return;
        }
        flushPending();

        tags.push(name);

        buffer.append('<').append(name);
        tagOpen = true;
    }

    private boolean tagOpen = false;

    private final Set<String> attributeNames = new HashSet<String>();

    private void flushPending() {
        if (closed) {
            return;
        }

        if (tagOpen) {
            buffer.append("");
            writer.print(buffer);
            buffer.delete(0, buffer.length());
        }

        tagOpen = false;
        attributeNames.clear();
    }

    @Override
    public void endObject() {
        if (closed) {
            return;
        }

        if (tags.isEmpty()) {
            DebugLog.printLabeled(strings[12], (Object) "");
            return;
        }

        String top = tags.pop();

        if (tagOpen) {
            buffer.append(strings[6]);
        } else {
            buffer.append(strings[3]).append(top).append('>');
        }

        writer.print(buffer);
        buffer.delete(0, buffer.length());

        tagOpen = false;
        attributeNames.clear();
    }

    @Override
    public void endObject(String name) {
        if (closed) {
            return;
        }

        while (true) {
            if (tags.isEmpty()) {
                DebugLog.printLabeled(strings[5], (Object) name);
                return;
            }

            String top = tags.pop();

            if (!name.equals(top)) {
                DebugLog.printLabeled(strings[10], (Object) (name + strings[9] + top));
            }

            if (tagOpen) {
                buffer.append(strings[4]);
            } else {
                buffer.append(strings[1]).append(top).append('>');
            }

            writer.print(buffer);
            buffer.delete(0, buffer.length());

            tagOpen = false;
            attributeNames.clear();

            if (name.equals(top)) {
                break;
            }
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
        writeAttribute(name, String.valueOf(value));
    }

    @Override
    public void writeInt(String name, int value) {
        writeAttribute(name, String.valueOf(value));
    }

    @Override
    public void writeLong(String name, long value) {
        writeAttribute(name, String.valueOf(value));
    }

    @Override
    public void writeDouble(String name, double value) {
        writeAttribute(name, String.valueOf(value));
    }

    @Override
    public void writeString(String name, String value) {
        writeAttribute(name, value);
    }

    private void writeAttribute(String name, String value) {
        if (closed) {
            return;
        }

        if (!attributeNames.add(name)) {
            DebugLog.printLabeled(strings[2], (Object) name);
            return;
        }

        buffer.append(' ');
        buffer.append(name).append(strings[11]).append(
                Node.escapeHtml(value)).append("");
    }

    @Override
    public void writeTyped(String name, Detail value) {
        if (value == null) {
            writeAttribute(name, "");
            return;
        }
        writeAttribute(name, value.asText());
    }

    @Override
    public void writeNumeric(String name, Amount value) {
        if (value == null) {
            writeAttribute(name, "");
            return;
        }
        if (options.isSingleMode()) {
            writeAttribute(name, value.toString());
            return;
        }
        if (options.isDoubleMode()) {
            writeAttribute(name, String.valueOf(value.getDoubleValue()));
        }
    }

    @Override
    public void writeObject(String name, Object value) {
        if (value == null) {
            writeAttribute(name, "");
            return;
        }
        writeAttribute(name, value.toString());
    }

    @Override
    public void writeComment(String text) {
        if (closed) {
            return;
        }

        flushPending();

        if (text == null || text.length() <= 0) {
            return;
        }
        writer.print(Node.escapeHtml(text));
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
        if (closed) {
            return;
        }
        flushPending();

        if (value == null || value.length() == 0) {
            writer.printf(strings[8], tag);
            return;
        }

        buffer.append('<').append(tag).append('>');
        buffer.append(Node.escapeHtml(value)).append(strings[3]).append(tag).append('>');
        writer.println(buffer);
        buffer.delete(0, buffer.length());
    }

    public void addObjectElement(String name, Object value) {
        if (closed) {
            return;
        }
        writeStringValue(name, toText(value, options));
    }

    private String toText(Object value, Session session) {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Amount) {
            final Amount amount = (Amount) value;
            if (session.isSingleMode()) {
                return amount.toString();
            }
            return String.valueOf(amount.getDoubleValue());
        }
        return value.toString();
    }

    @Override
    public void closeAll() {
        if (closed) {
            return;
        }

        flushPending();
        while (!tags.empty()) {
            endObject();
        }
    }
    private static final String[] strings;
    static {
        // Decodes the string table: length-prefixed chunks, each character XORed
        // with the part key and a position-dependent mask
        final String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '$';
        int position = -1;
        int key = 53;
        boolean lastPart = false;
        while (dataLength > 0) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 60;
                        break;
                }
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
            data = "";
            dataLength = data.length();
            chunkLength = '\u0002';
            position = -1;
            key = 45;
            lastPart = true;
        }
        strings = decoded;
    }
}
