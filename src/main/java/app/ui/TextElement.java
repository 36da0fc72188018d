package app.ui;

/** Text of one HTML paragraph in a given print style, kept escaped for HTML output (a subclass escapes for its own). */
class TextElement implements TextSink {
    private final PrintStyle style;
    final StringBuilder text = new StringBuilder();

    TextElement(PrintStyle style) {
        this.style = style;
    }

    @Override
    public void append(String s) {
        text.append(HtmlWriter.escapeHtml(s));
    }

    @Override
    public void appendStyled(String image, ParseOptions mode) {
        append(image);
    }

    @Override
    public PrintStyle getStyle() {
        return style;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
