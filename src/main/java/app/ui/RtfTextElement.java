package app.ui;

/** Text of one RTF paragraph in a given print style, kept escaped for RTF output. */
class RtfTextElement extends TextElement {
    RtfTextElement(PrintStyle style) {
        super(style);
    }

    @Override
    public void append(String s) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                text.append('\\').append(c);
            } else if (c == '\n') {
                text.append("\\line ");
            } else if (c == '\t') {
                text.append("\\tab ");
            } else if (c > 127) {
                text.append("\\u").append((int) (short) c).append('?');
            } else {
                text.append(c);
            }
        }
    }
}
