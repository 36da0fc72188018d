/*
 * Moves each selected tree node to the position that TreeNavigator.afterParent computes for it,
 * then reselects the moved nodes. actionPerformed handles the selection in reverse order. moveNode
 * removes and reinserts each node through the DefaultTreeModel and records the node's new path in
 * pendingPaths. The paths are added to the selection only after every move is done. isMovable
 * accepts only positions whose node holds a Group or Account.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class MoveAction extends AbstractAction
{

    private static final String actionKey;
    /**
     * Cleared at the start of each action; holds the paths of the nodes moved in that run.
     */
    List<TreePath> pendingPaths = new ArrayList<>();

    final MainFrame2 panel;

    MoveAction(MainFrame2 p)
    {
        this.panel = p;
        Messages.setAction(this, actionKey);
        setEnabled(!MainFrame2.isReadOnly(p));
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {


        pendingPaths.clear();
        Iterator<?> itr;
        boolean moved = false;

        List<DefaultMutableTreeNode> selectedNodes = MainFrame2.getSelectedNodesOf(panel);
        // The selection is processed from the last node to the first.
        Collections.reverse(selectedNodes);
        for (DefaultMutableTreeNode selectedNode : selectedNodes)
        {
            moved = moveNode(selectedNode);
            if (moved)
            {
                // The view is refreshed after each successful move, not once at the end.
                panel.refresh();
            }
        }
        itr = pendingPaths.iterator();
        while (itr.hasNext())
        {
            TreePath path = (TreePath) itr.next();
            MainFrame2.getTree(panel).addSelectionPath(path);
        }
    }

    private boolean moveNode(DefaultMutableTreeNode node)
    {
        try
        {
            TreePosition position = TreeNavigator.afterParent(node);
            // A null position, or one whose node holds neither a Group nor an Account, leaves the
            // node where it is.
            if (!isMovable(position))
            {
                return false;
            }
            else
            {
                DefaultTreeModel model;

                model = (DefaultTreeModel) MainFrame2.getTree(panel).getModel();
                // The node is detached before insertion, so the node cannot be a child of its old
                // and new parents at the same time.
                model.removeNodeFromParent(node);
                model.insertNodeInto(node, position.node, position.index);
                pendingPaths.add(new TreePath(node.getPath()));
                return true;
            }
        }
        catch (Exception ex)
        {
            // Any exception during the move counts as not moved, so no path is recorded for this
            // node.
            return false;
        }
    }

    private boolean isMovable(TreePosition position)
    {
        Object item;

        if (position == null)
        {
            return false;
        }
        item = position.node.getUserObject();
        return item instanceof Group || item instanceof Account;
    }

    static
    {
        char[] chars;
        int i;
        int[] masks = {123, 60, 117, 113, 18, 93, 29};

        chars = "".toCharArray();
        i = 0;
        // each character is XORed with 37 and a key cycling over seven values
        while (i < chars.length)
        {
            chars[i] = (char) (chars[i] ^ (37 ^ masks[i % 7]));
            i++;
        }

        // The interned result is the key the constructor passes to Messages.setAction.
        actionKey = new String(chars).intern();
    }
}
