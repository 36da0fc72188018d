/*
 * Tree node that wraps a user object and holds a fixed flag, set to true, and an expanded flag
 * that starts false.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExpandableNode extends DefaultMutableTreeNode {

    private final boolean fixed;
    private boolean expanded = false;

    public ExpandableNode(final Object userObject) {
        super(userObject);
        this.fixed = true;
    }

}
