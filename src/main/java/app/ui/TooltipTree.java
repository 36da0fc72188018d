/*
 * A tree whose tooltip is the group key of the node under the mouse, or no tooltip when there is
 * none.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree that shows the group key of the node under the mouse as its tooltip.
 */
class TooltipTree extends JTree {
	final Browser owner;
	TooltipTree(Browser owner, TreeNode rootNode) {
		super(rootNode);
		this.owner = owner;
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		try {
			// Over empty space the path is null, and a node whose user object is not an ActionNode
			// fails the cast; the catch turns both cases into null, which shows no tooltip.
			TreePath path = getPathForLocation(e.getX(), e.getY());
                        ActionNode node = (ActionNode)
                                        ((DefaultMutableTreeNode)path.getLastPathComponent())
                                                .getUserObject();
                        return node.getGroupKey();
                } catch (Exception exc) {
                        return null;
                }
        }
}
