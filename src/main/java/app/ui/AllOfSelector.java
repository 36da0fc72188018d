/*
 * Combines child selectors with a logical AND, so a node matches only when every child matches.
 * Children come from three sources: a comma- or space-separated attribute whose items each become
 * an AttributeFilter, nested elements parsed through Selector.createFrom, or direct add calls and
 * the list constructor. When written out, the attribute-filter children are folded into one text
 * run after the opening label, and the other children are written recursively one level deeper.
 * evaluate keeps the largest child value, and emptyIndex merges the non-empty indexes of the
 * children.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class AllOfSelector extends Selector {

    /**
     * Checked in insertion order by matches, which stops at the first child that fails.
     */
    private List<Selector> children = new ArrayList<>();
    /**
     * Filled once by the static block below; indices 0 to 3 are read by the node constructor and
     * by write.
     */
    private static final String[] labels;

    // Расшифровка таблицы строк: две упакованные строки, каждый следующий
    // фрагмент предваряется символом своей длины
    static {
        // Four slots are pre-filled so an unreached slot is never null. The first segment's length
        // comes from segmentLength, and each later length is the char just after the previous
        // segment. For example, the first segment spans 0..4, the char at 5 holds the next length,
        // and the next segment starts at 6 because pos++ skips the length char. After the first
        // string, a second one is read with its own start length and seed, and then the loop
        // stops.
        String[] table = new String[4];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 5;
        int pos = -1;
        int seed = 124;
        boolean second = false;
        while (packedLength > 0) {
            pos++;
            table[count++] = decode(packed.substring(pos, pos + segmentLength), seed);
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (second) break;
            second = true;
            packed = "";
            packedLength = "".length();
            segmentLength = 6;
            pos = -1;
            seed = 109;
        }
        labels = table;
    }

    /**
     * XORs each char with seed ^ mask, where the mask cycles every seven positions, so applying
     * the same key twice returns the input.
     */
    private static String decode(String segment, int seed) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 37; break;
                case 1: mask = 109; break;
                case 2: mask = 65; break;
                case 3: mask = 118; break;
                case 4: mask = 125; break;
                case 5: mask = 95; break;
                default: mask = 61; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }


    public AllOfSelector(Node e) {
        String p = e.getAttr(labels[3]);
        if(p != null && !p.isEmpty()) {
            // Each token becomes an AttributeFilter and is added before any element children.
            for (String s : StringSplitter.splitCommaOrSpace(p))
                children.add(new AttributeFilter(s));
        }
        for(Node c : e.getChildElements()) {
            Selector s = Selector.createFrom(c);
            // createFrom returns null for unrecognised element names, and those are skipped.
            if (s != null) children.add(s);
        }
    }

    public AllOfSelector(){
    }

    public void add(Selector selector){
        children.add(selector);
    }

    public AllOfSelector(List<Selector> selectors) {
        // The list is kept by reference, so later add calls also change the caller's list.
        children = selectors;
    }

    public void write(int level, StringBuilder sb){
        indent(level, sb);
        sb.append(labels[0]);
        String t = textOf();
        if (!t.isEmpty())
            sb.append(labels[2]).append(t).append("");
        for (Selector c : children) {
            // Attribute filters are already written as text by textOf, so they are skipped here.
            if (c.getClass() != AttributeFilter.class)
                c.write(level+1, sb);
        }
        indent(level, sb);
        sb.append(labels[1]);
    }

    /**
     * Joins each AttributeFilter value with a trailing space; values "a" and "b" give "a b ", and
     * no filters give an empty string.
     */
    private String textOf() {
        StringBuilder sb=new StringBuilder();
        for (Selector c: children) {
            // Exact class comparison, so a subclass of AttributeFilter is treated as an ordinary
            // child.
            if (c.getClass() == AttributeFilter.class) {
                AttributeFilter sl=(AttributeFilter)c; sb.append(sl.getValue()).append(" ");
            }
        }
        return sb.toString();
    }

    public boolean matches(Node2 ptx) {
        // With no children the loop never fails, so the result is true.
        for (Selector s: children) {
            if (!s.matches(ptx)) {
                return false;
            }
        }
        return true;
    }

    @Override public int evaluate(ContextProvider p){
        // Starting at 0 means an empty list or all-negative child values give 0; children
        // returning 2 and 5 give 5.
        int s=0;
        for (Selector c: children) s=Math.max(s, c.evaluate(p));
        return s;
    }

    /** Для AND индексируем ТОЛЬКО если сосуществующие дети требуют индексацию. */
    @Override public ItemSelection emptyIndex() {
        // Every child must return a non-null index. res is created only when some child index is
        // non-empty, and the result is the union of those; otherwise a fresh empty selection is
        // returned.
        ItemSelection res = null;

        for (Selector c : children) {
            ItemSelection ci = c.emptyIndex();
            if (!ci.isEmpty()) {
                if (res == null) res = new ItemSelection();
                res.addAllFrom(ci);
            }
        }

        return res == null ? new ItemSelection() : res;
    }

}
