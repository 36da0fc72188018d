package app.ui;

import java.util.Collections;
import java.util.List;

/**
 * Export format writing the names of elements, values and groups through one escaping rule
 * ({@link #quote}); {@link CsvExportFormat} and {@link HtmlExportFormat} differ only in it.
 */
public abstract class NameExportFormat extends ExportFormat2 {
    /** The format's default file names: none. */
    public static List<String> defaultNames() {
        return Collections.emptyList();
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

    /** The name as this format writes it ("" for none). */
    abstract String quote(String text);
}
