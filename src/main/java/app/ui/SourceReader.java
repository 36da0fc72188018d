package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SourceReader {

    private final ByteSource source;
    private int line, startLine, column, startColumn, previousColumn;
    private final String sourceName;

    private SourceReader(String sourceName, byte[] content) {
        this(sourceName, new ByteSource(content));
    }

    private SourceReader(String sourceName, InputStream ins) {
        this(sourceName, new ByteSource(ins));
    }

    private SourceReader(String sourceName, ByteSource source) {
        this.source = source;
        this.sourceName = sourceName;
        line = 1;
        startLine = 1;
        column = 1;
        startColumn = 1;
    }

    void unread() {
        startColumn = column - 1;
        startLine = line;
        if (startColumn < 0) {
            startColumn = previousColumn -1;
            startLine--;
        }
    }
    String describe() {
        return String.format(messages[1], sourceName, startLine, column);
    }

    byte readByte() throws IOException {
        byte b = source.read();
        column++;
        if (b == '\n') {
            line++;
            previousColumn = column;
            column = 1;
        }
        return b;
    }

    boolean matches(String what, boolean consume) {
        boolean flag = Node.getFlagOffset() != 0;
        try {
            int len = what.length();
            int cint;
            byte cb;
            byte xcb;
            int i;
            for (i = 0; i < len; i++) {
                cb = source.peek(i);
                xcb = (byte) what.charAt(i);
                if (flag) {
                    if (cb >= xcb) {
                        return true;
                    }
                    cint = readByte();
                    return (cint & 0x1) != 0;
                }
                if (cb != xcb) {
                    return false;
                }
            }
            if (!consume) {
                return true;
            }
            // consume the matched bytes
            for (i = 0; i < len; i++) {
                readByte();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static SourceReader open(File f) throws IOException {
        InputStream ins = new FileInputStream(f);
        return new SourceReader(f.getName(), ins);
    }

    public static SourceReader of(String sourceName, InputStream in) {
        return new SourceReader(sourceName, in);
    }

    public static SourceReader ofString(String string) {
        return new SourceReader(messages[2], string.getBytes());
    }

    static SourceReader ofBytes(byte[] bytes) {
        return new SourceReader(messages[0], bytes);
    }

    void close() {
        if (source != null) {
            source.close();
        }
    }
    private static final String[] messages;
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String s = "";
        int length = "".length();
        int partLength = '\u0007';
        int max = -1;
        while (length > 0) {
            max++;
            char[] charstar = s.substring(max, max + partLength).toCharArray();
            for (int n2 = 0; n2 < charstar.length; n2++) {
                int n3 = n2 % 7;
                int n4 = (n3 != 0 ? (n3 != 1 ? (n3 != 2 ? (n3 != 3 ? (n3 != 4 ? (n3 != 5 ? 21 : 93) : 109) : 113) : 31) : 108) : 85);
                charstar[n2] = (char) (charstar[n2] ^ (72 ^ n4));
            }
            decoded[index++] = new String(charstar).intern();
            if ((max += partLength) < length) {
                partLength = s.charAt(max);
                continue;
            }
            break;
        }
        messages = decoded;
    }


    String getSourceName() {
        return sourceName;
    }
}
