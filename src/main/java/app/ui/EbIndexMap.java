/*
 * Maps each Level ordinal to a case number, None to 1 and Low to 2; other levels keep 0.
 */
package app.ui;

class EbIndexMap {
    static final int[] ordinals;
    static {
        ordinals = new int[Level.values().length];
        try {
            ordinals[Level.None.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            ordinals[Level.Low.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {
        }
    }
}
