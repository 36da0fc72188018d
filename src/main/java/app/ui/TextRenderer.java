/*
 * Collects notes against item paths in a tree of TreeNode6 nodes, then writes that tree as
 * indented lines. Both apply methods walk or extend the tree along the given path and attach the
 * notes to the last node. render assigns depths, writes a heading, walks each root depth-first,
 * commits and clears the tree, so notes added afterwards start a fresh tree. Output goes to the
 * ReportLog when no MarkupBuilder was given, otherwise to the builder; each constructor sets
 * exactly one of them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers notes per item path and renders them as an indented tree, either through a
 * {@code MarkupBuilder} or a {@code ReportLog}.
 */
public class TextRenderer extends StyledRenderer {
    private final MarkupBuilder buffer;
    private final ReportLog reporter;
    private final List<TreeNode6> nodes;

    TextRenderer(ReportLog reporter) {
        super();
        this.nodes = new ArrayList<>();
        this.buffer = null;
        this.reporter = reporter;
    }

    public TextRenderer(MarkupBuilder buffer) {
        super();
        this.nodes = new ArrayList<>();
        this.buffer = buffer;
        this.reporter = null;
    }

    @Override
    public int applyStyleRuns(List<TreeNode3> subtree, ItemNotes inScope) {
        if (inScope == null) {
            return -1;
        } else {
            // The value field holds either notes type, so later notes for the same path replace
            // earlier ones whichever type they are.
            TreeNode6 current = findOrAddNode(subtree, 0, nodes);
            current.value = inScope;
        }
        return -1;
    }

    @Override
    public int applyStyleSpans(List<TreeNode3> subtree, GroupNotes inScope) {
        if (inScope == null) {
            return -1;
        } else {
            TreeNode6 current = findOrAddNode(subtree, 0, nodes);
            current.value = inScope;
        }
        return -1;
    }

    /**
     * Path elements are matched by identity, not equals. For a path [a, b] it finds or creates
     * root a, then finds or creates b among a's children and returns b. An empty path throws from
     * get(0).
     */
    private TreeNode6 findOrAddNode(List<TreeNode3> subtree, int current, List<TreeNode6> nodes) {

        TreeNode6 select = null;
        TreeNode3 item = subtree.get(current);
        for (TreeNode6 node : nodes) {
            if ((node.key == item)) {
                select = node;
            }
        }
        if ((select == null)) {
            select = new TreeNode6(item);
            nodes.add(select);
        }
        if ((subtree.size() > (current + 1))) {
            return findOrAddNode(subtree, current + 1, select.children);
        } else {
            return select;
        }
    }

    @Override
    void flush() {
        render((LinkFormatter) null);
    }

    @Override
    void render(LinkFormatter labeler) {
        // With no recorded notes nothing is written, not even the heading.
        if (nodes.size() == 0) {
            return;
        }
        for (TreeNode6 node : nodes) {
            // Depths start at 0 on each root and are set before any line is written, because
            // renderNode derives indentation from them.
            TreeNode6.applyDepth(node, 0);
        }
        emitLine(Messages.format(strings[0], TextStyle.Sentence));
        for (TreeNode6 node : nodes) {
            renderNode(node, labeler);
        }
        commit();
        // Clearing after the commit lets this renderer collect a new batch.
        nodes.clear();
    }

    private void renderNode(TreeNode6 node, LinkFormatter labeler) {
        TreeNode3 item = node.key;
 
        String caption;
        if ((labeler == null)) {
            caption = item.toString();
        } else {
            caption = labeler.format(item);
        }
        // Each depth level indents by half a unit: depth 2 gives 1.0, its note keys 1.5 and their
        // text 2.0.
        double indent = 0.5 * node.depth;
        emitSpan(caption,
                indent);
        // A node created only as an intermediate path step has no value and prints just its
        // caption.
        if ((node.value != null)) {
            if (node.value instanceof ItemNotes) {
                renderRuns((ItemNotes) node.value, indent);
            }
            if (node.value instanceof GroupNotes) {
                renderSpans((GroupNotes) node.value, indent);
            }
        }
        for (TreeNode6 subNode : node.children) {
            renderNode(subNode, labeler);
        }
    }
    

    private void renderRuns(ItemNotes runs, double indent) {
        for (TreeNode4 key : runs.getKeys()) {
            String text = runs.getNote(key);
            if ((text != null) && 0 < text.length()) {
                // The key is turned into text through string concatenation, so a null key prints
                // as null.
                renderText(indent + 0.5, key + "");
                renderText(indent + 1, text);
            }
        }
    }

 
    private void renderSpans(GroupNotes spans, double indent) {
        for (Item3 key : spans.getKeys()) {
            String text = spans.getNote(key);
            if ((text != null) && 0 < text.length()) {
                renderText(indent + 0.5, key + "");
                renderText(indent + 1, text);
            }
        }
    }

    
    private void renderText(double indent, String text) {
        if ((text == null) || (0 == text.length())) {
            return;
        }
        // Notes are split with the pattern in strings[1], and empty pieces are dropped so blank
        // lines are never emitted.
        for (String line : text.split(strings[1])) {
            if (0 < line.length()) {
                emitSpan(line, indent);
            }
        }
    }

    private void commit() {
        if ((buffer == null)) {
            reporter.endSection();
        } else {
            buffer.startBuffer();
        }
    }

    private void emitLine(String text) {
        if ((buffer == null)) {
            reporter.writeText(text);
        } else {
            // The heading goes into the builder's current buffer, which is then handed back
            // through popBuffer.
            TextSink writer = buffer.currentBuffer();
            writer.appendStyled(
                    text,
                    ParseOptions.IGNORE_CASE
            );
            this.buffer.popBuffer(writer);
        }
    }

    private void emitSpan(String text, double indent) {
        if ((buffer == null)) {
            reporter.writeText(indent, text);
        } else {
            buffer.writeNumbered(indent, text);
        }
    }

    private static final String[] strings;

    static {
        // entries are XOR-masked and stored as length-prefixed runs
        int[] mask = {15, 34, 109, 15, 83, 25, 17};
        String data = "";
        int length = '\b';
        int key = 10;
        String[] table = new String[2];
        java.util.Arrays.fill(table, "");
        int count = 0;
        int pos = -1;
        while (data.length() > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % mask.length]));
            }
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                break;
            }
            // After each entry the char at pos gives the length of the next entry; the loop stops
            // once pos reaches the end of data.
            length = data.charAt(pos);
        }
        strings = table;
    }
}
