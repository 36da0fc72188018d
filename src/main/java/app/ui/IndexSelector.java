package app.ui;

/** Matches entries with a count on the option of the given index. */
public class IndexSelector extends Selector {

    private final int index;

    IndexSelector(Node e) {
        index = e.getIntAttr("", -1);
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(index);
    }

    public boolean matches(Node2 ptx) {
        int[] counts = ptx.getCounts();
        return index >= 0 && index < counts.length && counts[index] > 0;
    }
}
