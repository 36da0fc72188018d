/*
 * Builds and holds the tick marks of a chart axis. buildScale takes its marks from the session's
 * commands in single mode; otherwise it lays out whole powers of a step, widening the step by tens
 * until the range fits. addMark appends each mark and tracks the largest absolute value. Marks are
 * read back by index through markLabel and markValue, in the order they were added.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class AxisScale {
    private final String name;
    private final boolean logScale;
    private List<AxisMark> marks;
    /**
     * Largest absolute mark value so far; it starts at 0.0 and only grows, so a mark of -500
     * counts as 500.
     */
    private double maxAbs;
    private static final String[] labels;

    public AxisScale(String name) {
        this.name = name;
        this.logScale = false;
        this.marks = new ArrayList<AxisMark>();
        this.maxAbs = 0.0;
    }

    public AxisScale(String name, boolean logScale) {
        this.name = name;
        this.logScale = logScale;
        this.marks = new ArrayList<AxisMark>();
        this.maxAbs = 0.0;
    }

    public static AxisScale buildScale(Session workspace, double minValue, double maxValue, boolean logScale) {
        boolean bl = RuntimeFlags.isSecondaryEnabled();
        if (minValue > maxValue) throw new IllegalArgumentException(labels[0]);
        AxisScale scale = new AxisScale(Messages.localize(labels[1]), logScale);
        if (workspace.isSingleMode()) {
            // In single mode each command becomes a mark, labelled with its text form and placed
            // at its double value.
            HostLink commands = workspace.getCommands();
            int i = 0;
            while (i < commands.size()) {
                Amount cmd = commands.get(i);
                scale.addMark(cmd.toString(), cmd.getDoubleValue());
                ++i;
                if (!bl) return scale;
            }
            if (bl) return scale;
        }
        if (minValue == maxValue) {
            scale.addMark(NumberFormatting.formatCompact(maxValue), maxValue);
            if (bl) return scale;
        }
        if (minValue <= 0.0) {
            // A non-positive minimum has no logarithm, so it becomes a millionth of the maximum,
            // but never less than 1: a maximum of 5e9 gives 5000, and a maximum of 100 gives 1.
            minValue = Math.max(1.0, maxValue / 1000000.0);
        }
        int step = 10;
        int lo;
        int hi;
        // Widen the step until the range spans fewer than ten decades of it.
        do {
            double logStep = Math.log(step);
            // lo and hi are the step exponents that bracket the range; with min 5, max 2000 and
            // step 10, lo is floor(0.70)=0 and hi is ceil(3.30)=4.
            lo = (int)Math.floor(Math.log(minValue) / logStep);
            hi = (int)Math.ceil(Math.log(maxValue) / logStep);
            if (hi - lo < 10) {
                break;
            }
            // With min 1 and max 5e11, step 10 gives exponents 0 to 12, so the step becomes 100
            // and the exponents shrink to 0 to 6.
            step *= 10;
        } while (bl);
        int idx = lo;
        while (idx <= hi) {
            double value = Math.pow(step, idx);
            if (!bl) return scale;
            scale.addMark(NumberFormatting.formatCompact(value), value);
            ++idx;
        }
        return scale;
    }

    public boolean isLogScale() {
        return this.logScale;
    }

    int markCount() {
        return this.marks.size();
    }

    /**
     * Each mark keeps a reference back to this scale.
     */
    public void addMark(String label, double value) {
        this.marks.add(new AxisMark(this, label, value));
        this.maxAbs = Math.max(this.maxAbs, Math.abs(value));
    }

    String markLabel(int index) {
        return this.marks.get(index).label;
    }

    double markValue(int index) {
        return this.marks.get(index).value;
    }

    @Override
    public String toString() {
        return this.name;
    }

    static {
        // The table is pre-filled, so no slot in labels is ever null.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        decodeStrings("", 13, 20, new int[]{57, 96, 19, 72, 84, 38, 76}, decoded, 0);
        labels = decoded;
    }

    // Unpacks length-prefixed, XOR-masked segments into the table, starting at index.
    private static int decodeStrings(String data, int length, int key, int[] mask, String[] table, int index) {
        // The result is the index after the last entry written, so a second call can carry on
        // filling the same table.
        int pos = 0;
        if (data.isEmpty()) return index;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int n = 0;
            do {
                // The key is combined with a mask entry that repeats every seven positions.
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
                n++;
            } while (n < chars.length);
            table[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            // The char after each segment gives the next segment's length and is skipped before
            // that segment is read.
            length = data.charAt(pos);
            pos++;
        }
    }
}
