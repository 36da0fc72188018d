package app.ui;

/** The shared control marker read by the option loader; while none is set, options are read in full. */
public final class ControlFlow {

    private ControlFlow() {
    }

    public static Object marker() {
        return null;
    }
}
