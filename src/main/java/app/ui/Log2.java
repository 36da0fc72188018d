package app.ui;

/** Problem-log entries for parse and lookup failures, written through {@link DebugLog2}. */
public final class Log2 {

    private Log2() {
    }

    public static void log(LogLevel level, String s) {
        DebugLog2.log(level, s);
    }

    public static void write(LogLevel level, String format, Object... args) {
        DebugLog2.logFormatted(level, format, args);
    }

    public static void warn(String s) {
        DebugLog2.logAndRefresh(LogLevel.WARNING, s);
    }

    public static void logMissing(String name, Track track, int index) {
        DebugLog2.logTrackWarning(name, track, index);
    }

    public static void reportUnknown(String id, String source) {
        DebugLog2.logRefOnce(id, source);
    }
}
