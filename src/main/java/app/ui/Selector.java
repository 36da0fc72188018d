/*
 * Abstract base for selectors built from a tree of nodes. createFrom maps an element's node name,
 * compared without regard to case, to one of fifteen selector kinds, two of which are returned as
 * shared instances from getInstance. parseFirst returns the first child element that maps to a
 * selector. Subclasses supply write for an indented text form (used by toString) and matches.
 * evaluate defaults to 0 and emptyIndex defaults to an empty selection.
 */
package app.ui;

public abstract class Selector extends Labels {
    /**
     * Sixteen entries: fifteen node names tested in createFrom and the indent unit at index 3.
     */
    private static final String[] names;
    // Расшифровка таблицы строк: две упакованные строки, каждый следующий
    // фрагмент предваряется символом своей длины
    static {
        // Uses the same two-string packing as AllOfSelector, starting with length 4 and seed 14,
        // then switching to length 3 and seed 68 for the second string.
        String[] table = new String[16];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 4;
        int pos = -1;
        int seed = 14;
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
            segmentLength = 3;
            pos = -1;
            seed = 68;
        }
        names = table;
    }

    /**
     * Same reversible XOR as the other tables, with its own seven-step mask cycle.
     */
    private static String decode(String segment, int seed) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 66; break;
                case 1: mask = 11; break;
                case 2: mask = 116; break;
                case 3: mask = 39; break;
                case 4: mask = 69; break;
                case 5: mask = 102; break;
                default: mask = 22; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Child elements that createFrom does not recognise are skipped; null is returned when none
     * match.
     */
    public static Selector parseFirst(Node selectionNode) {
        for (Node child : selectionNode.getChildElements()) {
            Selector s = createFrom(child);
            if (s != null) return s;
        }
        return null;
    }

    /**
     * The first matching branch wins, and an unrecognised name returns null, which callers skip.
     */
    static Selector createFrom(Node e) {
        String t = e.getNodeName();
        if (t.equalsIgnoreCase(names[8])) return new AllOfSelector(e);
        else if (t.equalsIgnoreCase(names[6])) return new AnyOfSelector(e);
        else if (t.equalsIgnoreCase(names[14])) return new ElementSelector(e);
        else if (t.equalsIgnoreCase(names[2])) return new AttributeFilter(e);
        else if (t.equalsIgnoreCase(names[10])) return new AttributeSelector(e);
        else if (t.equalsIgnoreCase(names[7])) return new NameSelector(e);
        else if (t.equalsIgnoreCase(names[9])) return new PositionSelector(e);
        else if (t.equalsIgnoreCase(names[5])) return new StyleSelector(e);
        else if (t.equalsIgnoreCase(names[12])) return new TagSelector(e);
        else if (t.equalsIgnoreCase(names[4])) return new ParentSelector(e);
        else if (t.equalsIgnoreCase(names[15])) return new SiblingSelector(e);
        else if (t.equalsIgnoreCase(names[0])) return new IndexSelector(e);
        else if (t.equalsIgnoreCase(names[11])) return new ContentSelector(e);
        else if (t.equalsIgnoreCase(names[1])) return PresetSelector.getInstance();
        else if (t.equalsIgnoreCase(names[13])) return SharedSelector.getInstance();
        return null;
    }

    /**
     * Writes the whole tree starting at indent level 0.
     */
    @Override public String toString(){ StringBuilder sb=new StringBuilder(); write(0,sb); return sb.toString(); }
    public abstract void write(int level, StringBuilder sb);

    public Selector(){}
    public abstract boolean matches(Node2 ptx);

    @Override
    public int evaluate(ContextProvider p){ return 0; }

    /**
     * Appends names[3] once per level, so level 0 or a negative level adds nothing.
     */
    void indent(int level, StringBuilder sb){ for (int i=0;i<level;i++) sb.append(names[3]); }

    /**
     * An empty selection means this selector adds nothing when AllOfSelector merges child indexes.
     */
    public ItemSelection emptyIndex() {
        return new ItemSelection(); // по умолчанию не конкретизируем
    }
}
