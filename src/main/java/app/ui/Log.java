package app.ui;

/** Short static entry points to the debug trace ({@link DebugLog}) and the problem log ({@link DebugLog2}). */
public final class Log {

    private Log() {
    }

    public static void print(String s) {
        DebugLog.printLine(s);
    }

    public static void printLine(String s) {
        DebugLog.printLine(s);
    }

    public static void trace(String s) {
        DebugLog.printLine(s);
    }

    public static void info(String s) {
        DebugLog.printLine(s);
    }

    public static void printLabeled(String label, Object o) {
        DebugLog.printLabeled(label, o);
    }

    public static void passThrough(Exception ex) {
        DebugLog.passThrough(ex);
    }

    public static void log(Exception ex) {
        DebugLog.printTrace(ex);
    }

    public static void error(Exception ex) {
        DebugLog2.logThrowable(ex);
    }

    public static void error(String s, String detail) {
        DebugLog2.log(LogLevel.ERROR, s + detail);
    }

    public static void warn(String s, Object o) {
        DebugLog2.logFormatted(LogLevel.WARNING, s, o);
    }

    public static void warning(String s) {
        DebugLog2.log(LogLevel.WARNING, s);
    }
}
