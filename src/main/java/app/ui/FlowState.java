package app.ui;

/** Static run flags read by RuleEngine's loops: flag() is non-zero and altFlag() zero in normal runs. */
final class FlowState {
    private static int flag = 1;

    private FlowState() {
    }

    static int flag() {
        return flag;
    }

    static int altFlag() {
        return 0;
    }

    static void setFlag(int value) {
        flag = value;
    }
}
