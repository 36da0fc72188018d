package app.ui;

/** Settings a document (Item3) keeps for one of its schema nodes: shown or not, the flag and the hint sources. */
abstract class ClassEntry {
    private final Item3 item;
    private final TreeNode3 node;
    private final AnnotationMatcher hints;
    private boolean visible = true;
    private boolean flag;

    ClassEntry(Item3 item, TreeNode3 node) {
        this.item = item;
        this.node = node;
        this.hints = new AnnotationMatcher(item.getWorkspace());
    }

    Item3 getItem() {
        return item;
    }

    TreeNode3 getNode() {
        return node;
    }

    AnnotationMatcher getHints() {
        return hints;
    }

    void enable() {
        visible = true;
    }

    void disable() {
        visible = false;
    }

    boolean isVisible() {
        return visible;
    }

    void setFlag(boolean flag) {
        this.flag = flag;
    }

    boolean isRequired() {
        return flag;
    }
}
