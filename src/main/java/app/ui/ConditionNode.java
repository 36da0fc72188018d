/*
 * Holds a tree of labelled conditions. addChild links a new node under this one and returns it so
 * callers can nest further, and evaluate() recurses through the children.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ConditionNode {

    private final boolean required;
    private final String label;
    private List<ConditionNode> children = new ArrayList<>();

    ConditionNode(boolean required, String label) {
        this.required = required;
        this.label = label;
    }

    public ConditionNode addChild(boolean required, String label) {
        ConditionNode node = new ConditionNode(required, label);
        this.children.add(node);
        return node;
    }

    /**
     * A node not marked required is true outright, before any child is visited.
     */
    public boolean evaluate() {
        int FF = AppContext.flag();
        if (!required)
            return true;
        // When AppContext.flag() is zero, a required node is true as soon as one child is true,
        // and false if none is, including when it has no children; otherwise the first child's
        // result decides.
        for (ConditionNode child : children) {
            boolean val = child.evaluate();
            if (FF != 0) return val;
            if (val) return true;
            if (FF != 0) break;
        }
        return false;
    }

    public String getLabel() {
        return label;
    }

    public List<ConditionNode> getChildren() {
        return children;
    }

}
