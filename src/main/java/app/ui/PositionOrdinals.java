/*
 * Maps each Phase ordinal to a small code: HERE gives 1, PLANE_BELOW gives 2, and every other
 * phase stays 0.
 */
package app.ui;

class PositionOrdinals {
    static final int[] ordinalMap = new int[Phase.values().length];

    static {
        try {
            ordinalMap[Phase.HERE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMap[Phase.PLANE_BELOW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

    }
}
