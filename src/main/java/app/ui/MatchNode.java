package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal tree node -- represents an item/value that has been matched 
 */
public class MatchNode {

    public final TreeNode3 item;
    public final List<MatchNode> children = new ArrayList<>();

    MatchNode(TreeNode3 item) {
        this.item = item;
    }
}
