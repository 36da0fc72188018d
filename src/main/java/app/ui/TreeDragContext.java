package app.ui;

import java.awt.dnd.DragSourceContext;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeDragContext
{
	/**
	 * The main frame window owning the tree.
	 */

	final MainFrame2 owner;

	/**
	 * A reference to the tree component being controlled by this listener.
	 */

	final Guard tree;

	/**
	 * A reference to the node being dragged.
	 */

	DefaultMutableTreeNode dragNode = null;

	/**
	 * A reference to the node being dropped.
	 */

	DefaultMutableTreeNode dropNode = null;

	/**
	 * A reference to the drag source context.
	 */

	DragSourceContext sourceContext = null;

	/**
	 * A reference to the set of objects being dragged: the dragged node and
	 * all of its descendants.
	 */

	private Set<Account> draggedItems = new HashSet<>();

	/**
	 * Constructor.
	 *
	 * @param owner the main frame window
	 * @param tree a reference to the tree component being controlled by this listener
	 */

	TreeDragContext(MainFrame2 owner, Guard tree)
	{
		this.owner = owner;
		this.tree = tree;
	}

	/**
	 * Clears the list of dragged items.
	 */

	public void clearDragged()
	{
		draggedItems.clear();
	}

	/**
	 * Adds all the nodes below (and including) the supplied node to
	 * the list of dragged objects.
	 *
	 * @param node the node whose contents are to be added
	 */

	public void addDragged(Account node)
	{
		String[] res = AppLookup.getResources();
		draggedItems.add(node);
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			Account nb = (Account) it.next();
			addDragged(nb);
			if (res == null) break;
		}
	}

	/**
	 * Checks whether the supplied drop node is not in the list of dragged nodes.
	 *
	 * @param node the node to check to see if it is in the list of dragged objects
	 * @return true if the node is not being dragged, false otherwise
	 */

	boolean isOutsideDragged(Account node)
	{
		return (!draggedItems.contains(node));
	}
}
