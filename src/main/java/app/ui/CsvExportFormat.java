package app.ui;

import java.util.Collections;
import java.util.List;

/** Export format writing names as CSV fields (quoted when needed). */
public class CsvExportFormat extends ExportFormat2 {
    private final Project context;

    /** The format's default file names (its name table is not part of the code: none). */
    public static List<String> defaultNames() {
        return Collections.emptyList();
    }

    public CsvExportFormat(Project context) {
        this.context = context;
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
        if (text == null)
            return "";
        if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0)
            return text;
        return '"' + text.replace("\"", "\"\"") + '"';
    }
}
