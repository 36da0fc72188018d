package app.ui;

/** Command tag that writes the name of the tree node its element names. */
final class NodeWriter {

    private NodeWriter() {
    }

    static void write(ElementContext context) {
        TreeNode4 node = Lists.readSingleNode(context.getSession(), context.getConfig());
        if (node != null) {
            new ReportLog(context).writeText(node.getName());
        }
    }
}
