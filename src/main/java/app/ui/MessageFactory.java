package app.ui;

class MessageFactory {

    static TreeNode7 createPrimary(String text) {
        return new TreeNode7(NodeStyle.dashed, text);
    }

    static TreeNode7 createSecondary(String text) {
        return new TreeNode7(NodeStyle.dashedBold, text);
    }

}
