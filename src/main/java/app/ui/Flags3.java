package app.ui;

/**
 * The session's export state, and the mode counter that steers the sheet and record loops:
 * a non-zero mode lets them run over all their entries.
 */
public class Flags3 {

    private static int mode = 1;

    private final Session session;
    private boolean active = true;

    Flags3(Session session) {
        this.session = session;
    }

    public void setActive(boolean active) {
        this.active = active;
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
