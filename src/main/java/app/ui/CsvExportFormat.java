package app.ui;

/** Export format writing names as CSV fields (quoted when needed). */
public class CsvExportFormat extends NameExportFormat {
    public CsvExportFormat(Project context) {
    }

    @Override
    String quote(String text) {
        if (text == null)
            return "";
        if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0)
            return text;
        return '"' + text.replace("\"", "\"\"") + '"';
    }
}
