package app.ui;

/** Importance of a node, from low to critical; picks its difficulty and size icons. */
public enum Source {
    LOW, IMPORTANT, VERY_IMPORTANT, CRITICAL;

    /** Weight of the importance, growing from low to critical. */
    public int getWeight() {
        return ordinal();
    }

    /** The importance with the given ordinal, clamped to the known range. */
    public static Source of(int ordinal) {
        Source[] all = values();
        return all[Math.max(0, Math.min(ordinal, all.length - 1))];
    }


    /** The level with this ordinal; IMPORTANT for an ordinal outside the levels. */
    static Source fromOrdinal(int ordinal) {
        Source[] levels = values();
        return ordinal >= 0 && ordinal < levels.length ? levels[ordinal] : IMPORTANT;
    }
}
