package app.ui;

import java.util.Collections;
import java.util.List;

/** Export format that names elements by their tier names; also tells which paths name rules skip. */
public class TierNameRules extends ExportFormat2 {
    private final Project context;

    /** The format's default file names (its name table is not part of the code: none). */
    public static List<String> defaultNames() {
        return Collections.emptyList();
    }

    public TierNameRules(Project context) {
        this.context = context;
    }

    /** True when the path names nothing a name rule could match (null or blank). */
    public static boolean isExcluded(String path) {
        return path == null || path.trim().isEmpty();
    }

    @Override
    public String formatItem(Element element) {
        return element == null ? "" : quote(element.getName());
    }

    @Override
    public String formatValue(TreeNode4 df) {
        return df == null ? "" : quote(df.getName());
    }

    @Override
    public Availability evaluate(Status s, Item3 key) {
        if (s.isHidden())
            return Availability.NA;
        if (Status.isExcluded(s) || s == Status.L0)
            return Availability.NO;
        Status min = key.getRank().getStatus();
        return s.rank() < min.rank() ? Availability.PARTIAL : Availability.FULL;
    }

    @Override
    public String formatGroup(Container2 item, TreeNode4 pk) {
        return item == null ? "" : quote(item.getLabel());
    }

    Project getContext() {
        return context;
    }

    private static String quote(String text) {
        return text == null ? "" : text.trim();
    }
}
