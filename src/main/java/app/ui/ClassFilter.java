package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Selector that matches a row by its per-track counts, optionally limited to a set of tracks
 * and to a count range.
 */
class ClassFilter extends Selector {

    private Set<Track> types = new HashSet<Track>();
    private Printer range;

    ClassFilter(Node s) {
        String t = s.getAttr(ClassFilter.strings[0]);
        if ((t != null) && (! t.trim().isEmpty())) {
            for (String item : StringSplitter.splitCommaOrSpace(t)) {
                Track c = Lookup.lookup(item);
                if (c != null) {
                    types.add(c);
                }
            }
        }
        String r = s.getAttr(ClassFilter.strings[2]);
        if (r != null) {
            range = new Printer(r);
        }
    }

    ClassFilter(Set<Track> types) {
        this.types = types;
    }

    @Override
    public void write(int depth, StringBuilder buf) {
        if (types == null) {
            return;
        }
        indent(depth, buf);
        buf.append(ClassFilter.strings[4]);
        if (!types.isEmpty()) {
            buf.append(ClassFilter.strings[6]).append(typesText()).append("");
        }
        if (range != null) {
            buf.append(ClassFilter.strings[3]).append(range).append("");
        }
        buf.append(ClassFilter.strings[5]);
    }

    @Override
    public boolean matches(Node2 row) {
        int[] counts = row.getCounts();
        boolean any = false;
        if (counts == null) {
            DebugLog.printLine(ClassFilter.strings[1]);
            return false;
        }
        for (Track c : OptionRegistry.getOptions()) {
            if (types.isEmpty() || types.contains(c)) {
                if (counts[c.getIndex()] > 0) {
                    if (range == null) {
                        return true;
                    }
                    if (range.accepts(counts[c.getIndex()])) {
                        return true;
                    }
                }
            }
        }
        return any;
    }

    private static final String[] strings;

    static {
        String[] out = new String[7];
        java.util.Arrays.fill(out, "");
        int count = unpack("", '\t', 2, out, 0);
        unpack("", '\u0003', 56, out, count);
        strings = out;
    }

    /** Splits a blob of length-prefixed chunks, decoding each chunk into {@code out}; returns the new count. */
    private static int unpack(String blob, int firstLength, int key, String[] out, int count) {
        int pos = 0;
        int len = firstLength;
        if (blob.isEmpty()) return count;
        while (true) {
            out[count++] = decode(blob.substring(pos, pos + len), key);
            pos += len;
            if (pos >= blob.length()) {
                return count;
            }
            len = blob.charAt(pos);
            pos++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private String typesText() {
        if (types == null) {
            return "";
        }
        return types.toString();
    }
}
