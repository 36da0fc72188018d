package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** Matches entries with a count on every one of the listed options. */
public class StyleSelector extends Selector {

    private final Set<Track> types = new LinkedHashSet<>();

    StyleSelector(Node e) {
        String t = e.getAttr("");
        if (t == null || t.trim().isEmpty()) return;
        for (String s : StringSplitter.splitCommaOrSpace(t)) {
            Track type = Lookup.find(s);
            if (type != null) types.add(type);
        }
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        for (Track t : types) {
            sb.append(t.getPrimaryName()).append(' ');
        }
    }

    public boolean matches(Node2 ptx) {
        int[] counts = ptx.getCounts();
        for (Track t : types) {
            if (counts[t.getIndex()] <= 0) {
                return false;
            }
        }
        return !types.isEmpty();
    }
}
