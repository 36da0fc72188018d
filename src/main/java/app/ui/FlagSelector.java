package app.ui;

import java.util.BitSet;

/** Matches entries whose category is kept at one of the flagged security levels (bits by level ordinal). */
public class FlagSelector extends Selector {

    private final BitSet flags;

    FlagSelector(BitSet flags) {
        this.flags = (BitSet) flags.clone();
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(flags);
    }

    public boolean matches(Node2 ptx) {
        SecurityLevel level = ptx.getCategory().getSecurityLevel();
        return level != null && flags.get(level.ordinal());
    }
}
