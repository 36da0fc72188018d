/*
 * Represents either a styled, named leaf or an unnamed group of child nodes, depending on which
 * constructor is used. GraphWriter tells the two apart by whether the child list is null.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;

public class TreeNode {

    private final NodeStyle style;
    private final String name;
    private final ArrayList<TreeNode> children;
    private Color color;

    public TreeNode(NodeStyle style, String name) {
        this.style = style;
        this.name = name;
        // A leaf has a null child list, so addChild on a leaf throws NullPointerException.
        this.children = null;
    }

    public TreeNode() {
        this.style = null;
        this.name = null;
        this.children = new ArrayList<TreeNode>();
    }

    public void addChild(TreeNode child) {
        children.add(child);
    }

    public NodeStyle getStyle() {
        return style;
    }

    public Color getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public ArrayList<TreeNode> getChildren() {
        // Returns the node's own list, so changes made by a caller change this node.
        return children;
    }

    @Override
    public String toString() {
        // Returns the name, which is null for group nodes.
        return name;
    }
}
