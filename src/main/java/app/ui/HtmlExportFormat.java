package app.ui;

/** Export format writing names HTML-escaped. */
public class HtmlExportFormat extends NameExportFormat {
    public HtmlExportFormat(Project context) {
    }

    @Override
    String quote(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
