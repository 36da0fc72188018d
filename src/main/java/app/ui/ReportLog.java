package app.ui;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a report (headings, text, lists, labelled paragraphs and tables) into a template's output
 * through the context's {@link GraphWriter}.
 */
public class ReportLog {
    private final GraphWriter out;

    public ReportLog(AppContext context) {
        GraphWriter writer = context.getWriter();
        this.out = writer != null ? writer : new GraphWriter(new PrintStream(OutputStream.nullOutputStream()));
    }

    public void startSection() {
        out.startSection();
    }

    public void beginSection(String title) {
        startSection();
        heading(title);
    }

    public void endSection() {
        out.endLine();
    }

    public void heading(String title) {
        out.writeFormatted(title);
    }

    public void newLine() {
        out.newLine();
    }

    public void writeText(String text) {
        writeText(0, text);
    }

    /** A paragraph indented by {@code indent} cm. */
    public void writeText(double indent, String text) {
        out.writeScaled(indent, text);
    }

    /** A paragraph with a hanging label: left indent and first-line offset in cm. */
    public void write(int indent, int firstLine, String label, String text) {
        out.writeEdge(indent, firstLine, label, text);
    }

    public void beginList() {
        out.writeIndent();
    }

    public void endList() {
        out.finishLine();
    }

    public void writeItem(int depth, String text) {
        out.writeIndexedLabel(depth, text);
    }

    public void beginTable() {
        startSection();
    }

    public void endTable() {
        out.endLine();
    }

    /** A header row: the titles in the primary styles of {@code styles}. */
    public void writeHeaderRow(RunPair styles, List<?> titles) {
        List<String> labels = new ArrayList<>();
        for (Object title : titles) {
            labels.add(String.valueOf(title));
        }
        out.writeSourceNodes(styles, labels);
    }

    public void writeRow(List<Cell> cells) {
        List<TreeNode> nodes = new ArrayList<>();
        for (Cell cell : cells) {
            nodes.add(nodeOf(cell));
        }
        out.writeNodes(nodes);
    }

    /** Starts a row of {@code cells} plain cells, filled by {@link #addCell} and closed by {@link #endRow}. */
    public void startRow(int cells) {
        out.writeRows(cells);
    }

    public void addCell(String text) {
        out.writeLabelText(text);
    }

    public void endRow() {
        out.writeClosing();
    }

    private static TreeNode nodeOf(Cell cell) {
        if (!cell.getChildren().isEmpty()) {
            TreeNode group = new TreeNode();
            for (Cell child : cell.getChildren()) {
                group.addChild(nodeOf(child));
            }
            return group;
        }
        NodeStyle style = cell.getStyle() != null ? cell.getStyle() : NodeStyle.plain;
        return new TreeNode(style, cell.getText() != null ? cell.getText() : "");
    }
}
