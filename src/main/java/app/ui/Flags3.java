package app.ui;

/**
 * The session's export, and the mode counter that steers the sheet and record loops:
 * a non-zero mode lets them run over all their entries.
 */
public class Flags3 {

    private static int mode = 1;

    Flags3(Session session) {
    }

    public void setActive(boolean active) {
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getCount() {
        return mode == 0 ? 1 : 0;
    }

    public static int flagsB() {
        return mode != 0 ? 'B' : 0;
    }

    public static int flagsC() {
        return mode == 0 ? 'C' : 0;
    }
}
