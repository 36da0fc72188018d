/*
 * Holds per-option state for a column: a weight, a Flags tag, an int level per registered option,
 * optional float scores and a dirty mark. Three static merges combine two states. merge builds a
 * fresh state where the newer one overrides the older one field by field. mergeChanged and
 * mergeHeader instead accumulate into the first state in place, keeping maxima and combined tags.
 * Level arrays are sized by OptionRegistry.size(), and -1 marks a level as unset.
 */
package app.ui;

import java.util.Arrays;
import java.util.BitSet;

public class MergeState {
    private double weight;
    private Flags tag;
    private int[] levels;
    private final Column source;
    private float[] scores;
    private boolean dirty;
    /**
     * Holds the toString format and the log message used by set, filled by the static block.
     */
    private static final String[] strings;
    private final Key domain;

    static {
        final String[] decoded = new String[2];
        Arrays.fill(decoded, "");
        int count = 0;
        // The source holds masked chunks; after a chunk comes the next chunk's length as a char
        final String source = "";
        int length = 6;
        int pos = 0;
        // Each char in a chunk is XORed with 22 ^ mask, with the mask cycling through seven values
        // by position, and the results are stored in order.
        while (source.length() > 0) {
            final char[] chars = source.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (22 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += length;
            if (pos < source.length()) {
                length = source.charAt(pos);
                pos++;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    MergeState(final Column source, final Key domain) {
        this.source = source;
        this.domain = domain;
    }

    /**
     * Both level arrays must hold at least OptionRegistry.size() entries. A newer weight of
     * exactly 0.0 drops the state by returning null, and a negative newer weight keeps the older
     * weight. The source, domain and tag always come from the newer state. For example, older
     * levels [2,5,-1] merged with newer levels [-1,3,-1] give [2,3,-1].
     */
    static MergeState merge(final MergeState mergeState, final MergeState mergeState2) {
        Session2.current();
        if (mergeState == null) {
            return mergeState2;
        }
        if (mergeState2 == null) {
            return mergeState;
        }
        if (mergeState2.weight == 0.0) {
            return null;
        }
        final MergeState mergeState3 = new MergeState(mergeState2.source, mergeState2.domain);
        mergeState3.weight = ((mergeState2.weight < 0.0) ? mergeState.weight : mergeState2.weight);
        mergeState3.tag = mergeState2.tag;
        mergeState3.levels = new int[OptionRegistry.size()];
        Arrays.fill(mergeState3.levels, -1);
        for (int i = 0; i < mergeState3.levels.length; ++i) {
            // a negative level in the newer state keeps the older one
            if (mergeState2.levels[i] < 0) {
                mergeState3.levels[i] = mergeState.levels[i];
            }
            else {
                mergeState3.levels[i] = mergeState2.levels[i];
            }
        }
        // Newer scores overwrite older ones entry by entry; if only one side has scores they are
        // copied, and if neither has any, scores stay null.
        if (mergeState.scores != null || mergeState2.scores != null) {
            mergeState3.scores = new float[OptionRegistry.size()];
            for (int j = 0; j < mergeState3.scores.length; ++j) {
                if (mergeState.scores != null) {
                    mergeState3.scores[j] = mergeState.scores[j];
                }
                if (mergeState2.scores != null) {
                    mergeState3.scores[j] = mergeState2.scores[j];
                }
            }
        }
        if (mergeState.isDirty() || mergeState2.isDirty()) {
            mergeState3.markDirty();
        }
        return mergeState3;
    }

    /**
     * Updates the first state in place, or a new state with a null source when it is null. Weight
     * becomes the maximum and the tags are combined. Levels are only raised, and only at indices
     * where b is true or the bit is set. For example, existing [1,-1] and incoming [0,2] with only
     * bit 1 set give [1,2]. If no level rises, it returns null, yet the weight and tag of an
     * existing first state have already been changed.
     */
    public static MergeState mergeChanged(final MergeState mergeState, final MergeState mergeState2, final boolean b, final BitSet set) {
        Session2.current();
        final Key domain = mergeState2.domain;
        MergeState mergeState3;
        if (mergeState == null) {
            mergeState3 = new MergeState(null, domain);
        }
        else {
            mergeState3 = mergeState;
        }
        mergeState3.weight = Math.max(mergeState3.weight, mergeState2.weight);
        mergeState3.tag = Flags.combine(mergeState3.tag, mergeState2.tag);
        if (mergeState3.levels == null) {
            mergeState3.levels = new int[OptionRegistry.size()];
            Arrays.fill(mergeState3.levels, -1);
        }
        int n = 0;
        for (int i = 0; i < mergeState3.levels.length; ++i) {
            if (b || set.get(i)) {
                if (mergeState2.levels[i] > mergeState3.levels[i]) {
                    mergeState3.levels[i] = mergeState2.levels[i];
                    // n works as a flag recording that at least one level was raised.
                    n = 1;
                }
            }
        }
        if (n == 0) {
            return null;
        }
        if (mergeState2.isDirty()) {
            mergeState3.markDirty();
        }
        return mergeState3;
    }

    /**
     * Same in-place accumulation as mergeChanged but without touching levels, and it always
     * returns a state.
     */
    public static MergeState mergeHeader(final MergeState mergeState, final MergeState mergeState2) {
        final Key domain = mergeState2.domain;
        MergeState mergeState3;
        if (mergeState == null) {
            mergeState3 = new MergeState(null, domain);
        }
        else {
            mergeState3 = mergeState;
        }
        mergeState3.weight = Math.max(mergeState3.weight, mergeState2.weight);
        mergeState3.tag = Flags.combine(mergeState3.tag, mergeState2.tag);
        if (mergeState2.isDirty()) {
            mergeState3.markDirty();
        }
        return mergeState3;
    }

    @Override
    public String toString() {
        return String.format(MergeState.strings[0], this.weight, Arrays.toString(this.levels));
    }

    public boolean isDirty() {
        return this.dirty;
    }

    private void markDirty() {
        this.dirty = true;
    }

    /**
     * A null levels array is logged and ignored, leaving weight, tag and dirty untouched.
     * Otherwise the values are copied into the owned array up to the shorter length, so entries
     * past the given array keep their earlier values, or -1 on a first call.
     */
    public void set(final double weight, final Flags tag, final int[] levels, final boolean b) {
        if (levels == null) {
            DebugLog.printLine(MergeState.strings[1]);
        }
        if (levels == null) {
            return;
        }
        if (b) {
            this.markDirty();
        }
        this.weight = weight;
        this.tag = tag;
        if (this.levels == null) {
            this.levels = new int[OptionRegistry.size()];
            Arrays.fill(this.levels, -1);
        }
        System.arraycopy(levels, 0, this.levels, 0, Math.min(this.levels.length, levels.length));
    }

    public double getWeight() {
        return this.weight;
    }

    /**
     * Returns the internal array itself, so callers that write to it change this state.
     */
    int[] getLevels() {
        return this.levels;
    }

    /**
     * Throws if levels was never set, or if the track index is outside the array.
     */
    public int getLevel(final Track track) {
        return this.levels[track.getIndex()];
    }

    public Flags getTag() {
        return this.tag;
    }

    /**
     * Walks OptionRegistry.size() indices; a null or too-short levels array throws inside the try,
     * and the loop reports false.
     */
    public boolean hasPositiveLevel(final BitSet set) {
        Session2.current();
        try {
            for (int i = 0; i < OptionRegistry.size(); ++i) {
                if (set.get(i) && this.levels[i] > 0) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            // missing or too short levels count as no positive level
        }
        return false;
    }

    /**
     * Bounded by levels.length instead of the registry size, so a shorter array cannot overrun,
     * but a null levels array throws.
     */
    public boolean hasPositiveLevelChecked(BitSet set) {
        Session2.current();
        int i = 0;
        while (i < levels.length) {
            boolean isSet = set.get(i);
            if (isSet && levels[i] > 0)
                return true;
            i++;
        }
        return false;
    }
}
