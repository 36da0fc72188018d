package app.ui;

/** Debug-log lines for ratings that could not be placed while loading. */
final class LogNode {
    private LogNode() {
    }

    static void logUnknownCode(String code) {
        DebugLog.printLabeled(code, Status.class.getSimpleName());
    }

    static void logMissingPage(String page) {
        DebugLog.printLabeled(page, Topic.class.getSimpleName());
    }

    static void logMissingEntry(Topic page, String entry) {
        DebugLog.printLabeled(entry, page);
    }
}
