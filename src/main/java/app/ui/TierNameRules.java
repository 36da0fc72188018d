package app.ui;

/** Export format that names elements by their tier names; also tells which paths name rules skip. */
public class TierNameRules extends NameExportFormat {
    public TierNameRules(Project context) {
        super(context);
    }

    /** True when the path names nothing a name rule could match (null or blank). */
    public static boolean isExcluded(String path) {
        return path == null || path.trim().isEmpty();
    }

    @Override
    String quote(String text) {
        return text == null ? "" : text.trim();
    }
}
