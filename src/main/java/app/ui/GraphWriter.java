/*
 * Writes text records to a PrintStream, mostly by printing entries of a static label table, with
 * user text passed through TextUtil.escape first. Lengths given as doubles become integers by
 * multiplying by 567 and rounding. Table output follows a fixed order: writeOpening, then a colour
 * entry and row prefix for each row, then a body for each node or entry, then writeClosing.
 * Colours are written as 1-based positions in a static palette that every instance shares. Most
 * loops read NodeStyle's static title first and stop early when it is null.
 */
package app.ui;

import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class GraphWriter {

    /**
     * Every method writes to this stream, and close() closes it.
     */
    private final PrintStream out;

    public GraphWriter(PrintStream out) {
        this.out = out;
    }

    // -- Basic writing --

    public void write(String s) {
        out.print(s);
    }

    /** Writes the text as it is, ending the line. */
    public void writeLine(String s) {
        out.println(s);
    }

    public void writeEscaped(String s) {
        out.print(TextUtil.escape(s));
    }

    public void writeFormatted(String s) {
        // The escaped text is the only argument given to a format pattern from the label table.
        out.printf(labels[49], TextUtil.escape(s));
    }

    public void newLine() {
        out.println(labels[39]);
    }

    // -- Keyword writing --

    public void writeKeyword(String s) {
        out.printf(labels[41], TextUtil.escape(s));
    }

    // -- Scaled value emission --

    public void writeScaled(double value, String label) {
        // Math.round rounds half up, so a value of 1.5 scales to 850.5 and is written as 851.
        int scaled = (int) Math.round(value * 567);
        out.printf(labels[43], scaled, TextUtil.escape(label));
    }

    public void writeValue(String s) {
        out.printf(labels[28], TextUtil.escape(s));
    }

    // -- No-ops --

    public void skipBlock() {}

    public void skipLine() {}

    // -- Indexed labels --

    public void writeIndexedLabel(int index, String label) {
        // The position grows in steps of 200 from 200 at index 0, so index 2 gives 600. It is
        // passed twice, after the fixed -200.
        int pos = (index + 1) * 200;
        out.printf(labels[32], -200, pos, pos, TextUtil.escape(label));
    }

    // -- Edge output --

    public void writeEdge(double x, int y, String weight, String color) {
        // With x=0.5 and y=2, sx is 283.5 rounded to 284, and sy is 1134.
        int sx = (int) Math.round(x * 567);
        int sy = (int) Math.round(y * 567.0);
        String title = NodeStyle.getTitle();
        // Arguments go in the order y, x, x, weight, colour. Only the colour is escaped.
        out.printf(labels[19], sy, sx, sx, weight, TextUtil.escape(color));
        // When no title has been set, a two-element array of nulls is reported through Messages
        // after the edge has been written.
        if (title == null) {
            Messages.report(new String[2]);
        }
    }

    // -- Section start --

    public void startSection() {
        out.println(labels[1]);
    }

    // -- Table writing --

    public void endLine() {
        out.println("");
    }

    /**
     * Makes two passes over the list: a colour entry and row prefix for each node, then each
     * node's body. The output is framed by the opening and the closing sequences.
     */
    public void writeNodes(List<TreeNode> nodes) {
        writeOpening();
        String title = NodeStyle.getTitle();

        // A node's own colour takes precedence over its style's colour. If both are null, no
        // colour entry is written for that row.
        for (int i = 0; i < nodes.size() && title != null; i++) {
            TreeNode node = nodes.get(i);
            Color color = node.getColor();
            NodeStyle style = node.getStyle();
            if (color == null && style != null) {
                color = style.getColor();
            }
            if (color != null) {
                int idx = paletteIndex(color);
                // Palette positions are written 1-based, so black at position 0 is written as 1.
                out.printf(labels[18], 1 + idx);
            }
            writeRowPrefix(i);
            if (title == null) break;
        }

        // When the title is null the first pass writes nothing, only the first node is written,
        // and the return skips writeClosing.
        for (TreeNode node : nodes) {
            writeNode(node);
            if (title == null) {
                return;
            }
            if (title == null) {
                break;
            }
        }

        writeClosing();
    }

    /**
     * Prints fourteen table entries in a set order. writeNodes, writeRows and writeRecords each
     * begin with it.
     */
    private void writeOpening() {
        out.print(labels[13]);
        out.print(labels[16]);
        out.print(labels[29]);
        out.print(labels[38]);
        out.print(labels[17]);
        out.print(labels[27]);
        out.print(labels[44]);
        out.print(labels[22]);
        out.print(labels[45]);
        out.print(labels[25]);
        out.print(labels[0]);
        out.print(labels[30]);
        out.print(labels[11]);
        out.print(labels[10]);
    }

    /**
     * Prints the five entries that begin each row.
     */
    private void writeRowPrefix(int row) {
        out.print(labels[14]);
        out.print(labels[23]);
        out.print(labels[21]);
        out.print(labels[48]);
        out.print(labels[20]);
    }

    /**
     * Writes the opening and count row prefixes, with no bodies and no closing. A count of zero or
     * less writes only the opening.
     */
    public void writeRows(int count) {
        String title = NodeStyle.getTitle();
        writeOpening();
        for (int i = 0; i < count; i++) {
            writeRowPrefix(i);
            if (title == null) {
                break;
            }
        }
    }

    public void writeClosing() {
        out.println(labels[9]);
    }

    public void writeLabelText(String text) {
        out.printf(labels[4], TextUtil.escape(text));
    }

    /**
     * A node whose child list is null is treated as a leaf and written as one entry. Otherwise
     * each child is written with its attributes.
     */
    public void writeNode(TreeNode node) {
        String title = NodeStyle.getTitle();

        if (node.getChildren() == null) {
            out.print(labels[2]);
            writeAttributes(node);
            out.printf(labels[42]);
            // With the title set, a leaf stops here.
            if (title != null) {
                return;
            }
        }

        for (int i = 0; i < node.getChildren().size(); i++) {
            TreeNode child = node.getChildren().get(i);
            out.print(labels[46]);
            writeAttributes(child);
            // Each child except the last gets the separator pattern. With three children, children
            // 0 and 1 get the separator and child 2 gets the terminating pattern.
            if (i < node.getChildren().size() - 1) {
                out.printf(labels[8]);
                if (title == null) {
                    out.printf(labels[26]);
                }
            } else {
                out.printf(labels[26]);
            }
            if (title == null) {
                break;
            }
        }
    }

    /**
     * Needs a non-null style. It writes the dashed marker, then the size, the pen width only when
     * non-zero, bold, italic, a space and the escaped name, in that order.
     */
    private void writeAttributes(TreeNode node) {
        if (node.getStyle().isDashed()) {
            out.print(labels[15]);
        }
        out.printf(labels[5], node.getStyle().getSize());
        if (node.getStyle().getPenWidth() != 0) {
            out.printf(labels[34], node.getStyle().getPenWidth());
        }
        if (node.getStyle().isBold()) {
            out.print(labels[7]);
        }
        if (node.getStyle().isItalic()) {
            out.print(labels[33]);
        }
        out.print(' ');
        out.print(TextUtil.escape(node.getName()));
    }

    // -- Indent/format helpers --

    public void writeIndent() {
        out.print(labels[36]);
    }

    public void finishLine() {
        out.println(labels[37]);
    }

    // -- Palette management --

    private static final List<Color> palette;

    static {
        // List order sets each colour's written index: black is 0 and white is 4.
        List<Color> list = new ArrayList<Color>();
        list.add(Color.BLACK);
        list.add(Color.DARK_GRAY);
        list.add(Color.GRAY);
        list.add(Color.LIGHT_GRAY);
        list.add(Color.WHITE);
        list.add(Color.RED);
        list.add(Color.GREEN);
        list.add(Color.BLUE);
        palette = list;
    }

    /**
     * Replaces the contents of the palette that every GraphWriter shares, so indices written
     * afterwards follow the new order.
     */
    public void setPalette(List<Color> colors) {
        palette.clear();
        palette.addAll(colors);
    }

    // -- Source/target node pair writing --

    public void writeSourceNodes(RunPair rs, List<String> labels) {
        // Writes the pair's primary runs, one for each label.
        writeItems(rs.primary, labels);
    }

    public void writeTargetNodes(RunPair rs, List<String> labels) {
        // Writes the pair's secondary runs, one for each label.
        writeItems(rs.secondary, labels);
    }

    /**
     * Inside this method the labels parameter hides the static label table, so labels means the
     * caller's list. Its size sets the row count, so items must hold at least that many runs.
     */
    private void writeItems(RunList items, List<String> labels) {
        String title = NodeStyle.getTitle();
        writeRecords(items, labels.size());

        for (int i = 0; i < labels.size(); i++) {
            writeEntry(items.get(i), labels.get(i));
            if (title == null) {
                return;
            }
            if (title == null) {
                break;
            }
        }

        writeClosing();
    }

    public void writeRecords(RunList items, int count) {
        writeOpening();
        String title = NodeStyle.getTitle();

        // Calls items.get for indices 0 through count-1. A run's foreground, when non-null, is
        // written as a 1-based palette index before the row prefix.
        for (int i = 0; i < count; i++) {
            StyledRun node = items.get(i);
            if (node.foreground != null) {
                int idx = paletteIndex(node.foreground);
                out.printf(labels[12], 1 + idx);
            }
            writeRowPrefix(i);
            if (title == null) {
                break;
            }
        }
    }

    /**
     * Null colours and colours missing from the palette fall back to white's index. With the
     * default palette, Color.ORANGE gives 4. indexOf compares with equals, so any Color with the
     * same value matches.
     */
    private int paletteIndex(Color color) {
        if (color == null) {
            return paletteIndex(Color.WHITE);
        }
        int idx = palette.indexOf(color);
        if (idx < 0) {
            return paletteIndex(Color.WHITE);
        }
        return idx;
    }

    private void writeEntry(StyledRun node, String label) {
        String title = NodeStyle.getTitle();
        out.print(labels[31]);
        NodeStyle style = node.text;

        // A dashed style with the title set writes the dashed marker, then the bold and italic
        // markers and the label, and returns without pen width or size. Otherwise the pen width
        // (if non-zero) and size come before the markers.
        if (style.isDashed()) {
            out.print(labels[40]);
            if (title != null) {
                out.print("");
                if (style.isBold()) {
                    out.print(labels[24]);
                }
                if (style.isItalic()) {
                    out.print(labels[6]);
                }
                out.printf(labels[35], TextUtil.escape(label));
                return;
            }
        }

        if (style.getPenWidth() != 0) {
            out.printf(labels[3], style.getPenWidth());
        }
        out.printf(labels[47], style.getSize());

        out.print("");
        if (style.isBold()) {
            out.print(labels[24]);
        }
        if (style.isItalic()) {
            out.print(labels[6]);
        }
        out.printf(labels[35], TextUtil.escape(label));
    }

    // -- Obfuscated string array --

    private static final String[] labels;

    static {
        // Fills the label table. The array starts filled with empty strings, so slots that receive
        // no segment are never null. Each segment starts one past pos and is c characters long.
        // Each character is XORed with key ^ mask, where the mask cycles through seven values by
        // character index, and the result is interned into the next slot.
        int count = 0;
        String[] result = new String[50];
        java.util.Arrays.fill(result, "");
        String raw = "";
        int rawLen = raw.length();
        int pos = -1;
        char c = (char) 11;
        int key = 76;
        boolean lastPart = false;

        while (rawLen > 0) {
            pos++;
            String segment = raw.substring(pos, pos + c);
            char[] chars = segment.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            result[count++] = new String(chars).intern();
            // This moves pos onto the length character that follows the segment, and the loop's
            // pos++ then steps past it.
            pos += c;
            if (pos < rawLen) {
                // the character after a segment holds the length of the next one
                c = raw.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // switch to the second encoded part, which uses its own first length and key
            raw = "";
            rawLen = raw.length();
            c = (char) 23;
            pos = -1;
            key = 46;
            lastPart = true;
        }

        labels = result;
    }

    /** Closes the underlying stream. */
    public void close() {
        // A PrintStream does not throw on writes after closing. It sets its error flag instead.
        out.close();
    }
}
