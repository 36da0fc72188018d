/*
 * Selects nodes by a set of Track types: matches succeeds when the node's count at any of those
 * types' indexes is positive. The types come either from a comma- or space-separated attribute
 * resolved through Lookup.find, with unresolved names dropped, or from a supplied set. write
 * prints their primary names between two labels.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

public class TagSelector extends Selector
{
    private Set<Track> types;
    private static final String[] labels;

    // Расшифровка таблицы строк: каждый следующий фрагмент
    // предваряется символом своей длины
    static {
        // Single packed string with a fixed seed of 29; reading stops as soon as pos reaches the
        // end.
        String[] table = new String[3];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 4;
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            table[count++] = decode(packed.substring(pos, pos + segmentLength), 29);
            if ((pos += segmentLength) >= packedLength) break;
            segmentLength = packed.charAt(pos);
        }
        labels = table;
    }

    private static String decode(String segment, int seed) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 64; break;
                case 1: mask = 95; break;
                case 2: mask = 43; break;
                case 3: mask = 43; break;
                case 4: mask = 30; break;
                case 5: mask = 76; break;
                default: mask = 3; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

    TagSelector(Node e)
    {
        types = new HashSet<Track>();
        String  t = e.getAttr(labels[1]);
        // A missing or blank attribute leaves the set empty, so matches always returns false.
        if(t==null || t.trim().isEmpty()) return;
        for(String s : StringSplitter.splitCommaOrSpace(t))
        {
            Track type2 = Lookup.find(s);
            if (type2!=null ) types.add(type2);
        }
    }

    TagSelector(Set<Track> types)
    {
        // Copies into a new set, so later changes to the argument set do not affect this selector;
        // a null argument leaves types null.
        this.types = new HashSet<Track>();
        if (types==null) {
            this.types=null;
        } else this.types.addAll(types);
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(labels[2]).append(typesText()).append(labels[0]);
    }

    @Override public boolean matches(Node2 ptx) {
        // Counts are indexed by Track.getIndex, which must lie within the array. For example,
        // types with indexes 2 and 5, counts[2]=0 and counts[5]=3 return true.
        int[] m = ptx.getCounts();

        for (Track cat : types) {
            final int i = m[cat.getIndex()];

            if (i > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each name is followed by a space, in the set's iteration order rather than insertion order.
     */
    private String typesText() {
        StringBuilder s = new StringBuilder();
        for (Track t : types) {
            s.append(t.getPrimaryName()).append(" ");
        }
        return s.toString();
    }
}
