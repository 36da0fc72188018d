package app.ui;

/** Matches entries whose total count over all options lies in the given range. */
public class PositionSelector extends Selector {

    private final Printer range;

    PositionSelector(Node e) {
        String r = e.getAttr("");
        range = r == null ? null : new Printer(r);
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(range);
    }

    public boolean matches(Node2 ptx) {
        int total = 0;
        for (int c : ptx.getCounts()) {
            total += c;
        }
        return range == null ? total > 0 : range.accepts(total);
    }
}
