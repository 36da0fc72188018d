package app.ui;

/**
 * Paragraph style of the markup writers: font, size (half-points), indents and spacing (twips),
 * alignment ('l', 'c', 'r'), borders and the parse options of the text.
 */
public class PrintStyle {
    public static final PrintStyle DEFAULT = new PrintStyle(0, 20, 0, 120, 0, 0);
    public static final PrintStyle BEGIN_BLOCK = new PrintStyle(0, 20, 120, 0, 1, 0);
    public static final PrintStyle END_BLOCK = new PrintStyle(0, 20, 0, 120, 0, 1);
    public static final PrintStyle LINK = new PrintStyle(0, 20, 0, 0, 0, 0);
    public static final PrintStyle IMAGE = new PrintStyle(0, 20, 120, 120, 0, 0);
    public static final PrintStyle STATUS = new PrintStyle(0, 16, 0, 60, 0, 0);

    private int font;
    private int fontSize;
    private int leftIndent;
    private int rightIndent;
    private int spaceBefore;
    private int spaceAfter;
    private char alignment = 'l';
    private int borderTop;
    private int borderBottom;
    private final ParseOptions options;

    private PrintStyle(int font, int fontSize, int spaceBefore, int spaceAfter, int borderTop, int borderBottom) {
        this.font = font;
        this.fontSize = fontSize;
        this.spaceBefore = spaceBefore;
        this.spaceAfter = spaceAfter;
        this.borderTop = borderTop;
        this.borderBottom = borderBottom;
        this.options = new ParseOptions(ParseOptions.DEFAULT);
    }

    public PrintStyle(PrintStyle other) {
        font = other.font;
        fontSize = other.fontSize;
        leftIndent = other.leftIndent;
        rightIndent = other.rightIndent;
        spaceBefore = other.spaceBefore;
        spaceAfter = other.spaceAfter;
        alignment = other.alignment;
        borderTop = other.borderTop;
        borderBottom = other.borderBottom;
        options = new ParseOptions(other.options);
    }

    /** Applies an alignment letter: c(enter), r(ight) or l(eft), in either case. */
    public void applyChar(char code) {
        alignment = Character.toLowerCase(code);
    }

    public void setIndent(int twips) {
        leftIndent = twips;
    }

    /** Sets the left indent in points. */
    public void setPoints(int points) {
        leftIndent = points * 20;
    }

    public int getFont() {
        return font;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getLeftIndent() {
        return leftIndent;
    }

    public int getRightIndent() {
        return rightIndent;
    }

    public int getSpaceBefore() {
        return spaceBefore;
    }

    public int getSpaceAfter() {
        return spaceAfter;
    }

    public char getAlignment() {
        return alignment;
    }

    public int getBorderTop() {
        return borderTop;
    }

    public int getBorderBottom() {
        return borderBottom;
    }

    public ParseOptions getOptions() {
        return options;
    }

    public ParseOptions getParseOptions() {
        return options;
    }
}
