package app.ui;

/**
 * One token read by {@link HtmlTokenizer}: its type code and text. Codes: 0 text, 1 name, 2 quoted value,
 * 10-15 the tag openers, 20 tag end, 22 instruction end, 23 empty-tag end, 30 equals, 40 other, 99 end of input.
 */
final class Token {
    static final Token TAG_START = new Token(10, "");
    static final Token BLOCK_START = new Token(11, "");
    static final Token MARKUP_START = new Token(12, "");
    static final Token SECTION_START = new Token(13, "");
    static final Token SPECIAL_START = new Token(14, "");
    static final Token DIRECTIVE_START = new Token(15, "");
    static final Token TAG_END = new Token(20, "");
    static final Token INSTRUCTION_END = new Token(22, "");
    static final Token EMPTY_TAG_END = new Token(23, "");
    static final Token EQUALS = new Token(30, "");
    static final Token EOF = new Token(99, "");

    private final int type;
    private final String text;

    private Token(int type, String text) {
        this.type = type;
        this.text = text;
    }

    static Token create(int type, String text) {
        return new Token(type, text);
    }

    int type() {
        return type;
    }

    String content() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
