package app.ui;

import java.util.List;

/** Loop tag over the TreeNode4 values a template element names (all of them when it names none). */
class TreeNodeLister4 extends TagLister<TreeNode4> {

    TreeNodeLister4(AppContext context) {
        super(context);
    }

    @Override
    List<TreeNode4> select() {
        return Lists.readNodeList(context, config);
    }

    @Override
    List<TreeNode4> all() {
        return context.allTreeNodes();
    }
}
