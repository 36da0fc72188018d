package app.ui;

/** Fills a report field's format pattern with a node (its text stands in for the pattern's %s). */
final class Formatter {
    private Formatter() {
    }

    static String format(String pattern, Object node) {
        return pattern == null || pattern.isEmpty() ? String.valueOf(node) : String.format(pattern, node);
    }
}
