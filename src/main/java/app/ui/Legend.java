package app.ui;

/** The legend of a printed graph: the text for each comparison colour, printed one colour a line. */
final class Legend {
    /** Message keys of the colours, in PaletteColor order. */
    private static final String[] strings = new String[PaletteColor.values().length];

    static {
        java.util.Arrays.fill(strings, "");
    }

    private Legend() {
    }

    static String describe(PaletteColor color) {
        return color == null ? "" : Messages.get(strings[color.ordinal()]);
    }

    /** Prints the colours a node can get; nothing when no range is compared (no node is coloured then). */
    static void print(GraphWriter out, Range provider) {
        if (out == null || provider == null) {
            return;
        }
        for (PaletteColor color : PaletteColor.values()) {
            out.writeEscaped(describe(color));
            out.newLine();
        }
    }
}
