package app.ui;

/** Selector matching rows that have the configured value. */
public class AttributeFilter extends Selector {

    private String value;

    AttributeFilter(Node s) {
        value = s.getAttr(AttributeFilter.strings[1]);
    }

    AttributeFilter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void write(int depth, StringBuilder buf) {
        indent(depth, buf);
        buf.append(AttributeFilter.strings[2]).append(value).append(AttributeFilter.strings[0]);
    }

    @Override
    public boolean matches(Node2 row) {
        return row.hasValue(value);
    }

    private static final String[] strings;

    static {
        String[] out = new String[3];
        java.util.Arrays.fill(out, "");
        String blob = "";
        int count = 0;
        int pos = 0;
        int len = '\u0004';
        // The blob holds length-prefixed chunks, one per string.
        while (blob.length() > 0) {
            out[count++] = decode(blob.substring(pos, pos + len));
            pos += len;
            if (pos >= blob.length()) {
                break;
            }
            len = blob.charAt(pos);
            pos++;
        }
        strings = out;
    }

    private static String decode(String text) {
        int[] mask = {68, 69, 120, 72, 127, 79, 73};
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (85 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
