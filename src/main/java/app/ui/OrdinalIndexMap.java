package app.ui;

class OrdinalIndexMap {
    static final int[] ordinalIndex = new int[State.values().length];

    static {
        try {
            ordinalIndex[State.Y.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // silently skip missing enum entries
        }
        try {
            ordinalIndex[State.N.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // silently skip missing enum entries
        }
        try {
            ordinalIndex[State.H.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // silently skip missing enum entries
        }
    }
}
