package app.ui;

/** Matches entries with a count in the range on an option between two options (null: open end). */
public class RangeSelector extends Selector {

    private final Track from;
    private final Track to;
    private final Printer range;

    RangeSelector(Track from, Track to, Printer range) {
        this.from = from;
        this.to = to;
        this.range = range;
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(range);
    }

    public boolean matches(Node2 ptx) {
        int[] counts = ptx.getCounts();
        int first = from == null ? 0 : from.getIndex();
        int last = to == null ? counts.length - 1 : to.getIndex();
        for (int i = first; i <= last && i < counts.length; i++) {
            if (counts[i] > 0 && range.accepts(counts[i])) return true;
        }
        return false;
    }
}
