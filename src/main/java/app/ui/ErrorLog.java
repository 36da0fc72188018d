package app.ui;

/** Records faults that need no dialog in the program's debug log. */
final class ErrorLog {

    private ErrorLog() {
    }

    static void logError(Exception e) {
        DebugLog.printTrace(e);
    }

    static void report(String context, Exception e) {
        DebugLog.printLabeled(context, e);
        DebugLog.printTrace(e);
    }

    static void log(LogLevel level, Object what) {
        DebugLog2.logObject(level, what);
    }
}
