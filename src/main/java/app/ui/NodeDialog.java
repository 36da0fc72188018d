package app.ui;

/** Template tag that writes the name of the tree node its element names. */
final class NodeDialog {

    private NodeDialog() {
    }

    static void write(AppContext context) {
        TreeNode4 node = Lists.readSingleNode(context.getSession(), context.getConfig());
        if (node != null) {
            new ReportLog(context).writeText(node.getName());
        }
    }
}
