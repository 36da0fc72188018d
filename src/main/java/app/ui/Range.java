package app.ui;

/** A range of tree nodes, from a first to a last one, that an element is limited to. */
public class Range {
    private final TreeNode4 start;
    private final TreeNode4 end;

    public Range(TreeNode4 start, TreeNode4 end) {
        this.start = start;
        this.end = end;
    }

    public TreeNode4 getStart() {
        return start;
    }

    public TreeNode4 getEnd() {
        return end;
    }
}
