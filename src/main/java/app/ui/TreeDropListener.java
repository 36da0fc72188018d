/*
 * Accepts drops onto the tree held by a TreeDragContext and moves the dragged node within the
 * tree's DefaultTreeModel. While the pointer moves, dragOver records the nearest node as the drop
 * node and sets the drag cursor; drop then reuses that node. canDrop decides which pairs may meet:
 * groups go onto a HistoryModel or another group, and accounts go onto a group or onto an account
 * outside the dragged subtree. Nothing may drop onto a non-editable group or onto an account whose
 * group forbids dragging. The drag listener must already have set dragNode, the dragged set and
 * sourceContext in the shared context.
 */
package app.ui;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeDropListener
	implements DropTargetListener
{
	/**
	 * The projects/documents manager.
	 */

	private final Session repository;

	/**
	 * The drag context of this drop target.
	 */

	private final TreeDragContext dragContext;

	/**
	 * Constructor.
	 *
	 * @param repository the projects/documents manager
	 * @param dragContext the tree drag context for this drop target
	 */

	TreeDropListener(Session repository, TreeDragContext dragContext)
	{
		this.repository = repository;
		this.dragContext = dragContext;
		// Constructing the DropTarget attaches this listener to the tree component, so the new
		// object need not be kept here.
		new DropTarget(dragContext.tree, this);
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde)
	{
		return;
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
		Point point = dtde.getLocation();
		String[] res = AppLookup.getResources();
		DropTargetContext dtc = dtde.getDropTargetContext();
		JTree tree = (JTree) dtc.getComponent();
		// The closest path is used rather than the exact row, so even a point below the last row
		// yields a drop node when the tree has rows.
		TreePath path = tree.getClosestPathForLocation(point.x, point.y);
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) path.getLastPathComponent();

		// Kept in the shared context so drop acts on the last node seen during dragging instead of
		// recomputing it from the drop point.
		dragContext.dropNode = node;
		boolean canDrop = canDrop(dragContext);
		DragSourceContext sourceContext = dragContext.sourceContext;
		// sourceContext is only filled on the drag listener's first dragOver; until then no cursor
		// is changed.
		if (sourceContext != null) {
			if (canDrop) {
				if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
					sourceContext.setCursor(DragSource.DefaultCopyDrop);
					if (res != null) return;
				}
				sourceContext.setCursor(DragSource.DefaultMoveDrop);
				if (res != null) return;
			}
			if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
				sourceContext.setCursor(DragSource.DefaultCopyNoDrop);
				if (res != null) return;
			}
			sourceContext.setCursor(DragSource.DefaultMoveNoDrop);
			if (res != null) return;
		}
		dtde.acceptDrag(dtde.getDropAction());
	}

	/**
	 * Checks to see if the drag to the given drop node of this tree
	 * should be accepted.
	 *
	 * @param dragContext the drag context
	 * @return true if the drag is accepted, false otherwise
	 */

	private boolean canDrop(TreeDragContext dragContext)
    {
		DefaultMutableTreeNode dragNode = dragContext.dragNode;
		DefaultMutableTreeNode dropNode = dragContext.dropNode;
		if ((dragNode == null) || (dropNode == null)) return false;
		// A node dropped on itself is refused.
		if (dragNode == dropNode) return false;
		Object dragObj = dragNode.getUserObject();
		Object dropObj = dropNode.getUserObject();
		if ((dropObj instanceof Group) &&
			(!((Group) dropObj).isEditable())) {
			return false;
		}
		if ((dropObj instanceof Account) &&
			(!((Account) dropObj).getGroup().canDrag())) {
			return false;
		}
		if (dragObj instanceof Group) {
			if (dropObj instanceof HistoryModel) {
				return true;
			}
			return (dropObj instanceof Group);
		}
		if (dragObj instanceof Account) {
			if (dropObj instanceof Group) {
				return true;
			}
			if (dropObj instanceof Account) {
				// Refusing any account in the dragged set keeps a node from moving under its own
				// descendant: dragging A with child B onto B is rejected.
				return dragContext.isOutsideDragged((Account) dropObj);
			}
		}
		return false;
	}

	@Override
	public void dragExit(DropTargetEvent dte)
	{
		return;
	}

	@Override
    public void dropActionChanged(DropTargetDragEvent dtde)
	{
		return;
	}

	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		DefaultMutableTreeNode node;
		String[] res = AppLookup.getResources();
		DefaultMutableTreeNode dragNode = dragContext.dragNode;
		DefaultMutableTreeNode dropNode = dragContext.dropNode;
		if (!canDrop(dragContext)) {
			dtde.rejectDrop();
			return;
		}
		Guard tree = dragContext.tree;
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		Object dropObj = null;
		Object value = dragNode.getUserObject();
		if (value instanceof Group) {
			dropObj = dropNode.getUserObject();
			if (dropObj instanceof HistoryModel) {
				// A group dropped on a HistoryModel node is appended as that node's last child.
				model.removeNodeFromParent(dragNode);
				model.insertNodeInto(dragNode, dropNode, dropNode.getChildCount());
				refreshAfterDrop(dtde);
				return;
			}
			if (dropObj instanceof Group) {
				model.removeNodeFromParent(dragNode);
				// A group dropped on a group is reinserted under the player's root node at the
				// drop node's current index. Because removal happens first, this index is read
				// after the shift and places the dragged group just before the drop group.
				node = tree.getRootNode(repository.getPlayer());
				model.insertNodeInto(dragNode, node, node.getIndex(dropNode));
				refreshAfterDrop(dtde);
				return;
			}
			dtde.rejectDrop();
			return;
		}
		if (dragNode.getUserObject() instanceof Account) {
			dropObj = dropNode.getUserObject();
			if (dropObj instanceof Group) {
				model.removeNodeFromParent(dragNode);
				model.insertNodeInto(dragNode, dropNode, dropNode.getChildCount());
				refreshAfterDrop(dtde);
				return;
			}
			if (dropObj instanceof Account) {
				Account dropItem = (Account) dropNode.getUserObject();
				// An account with children takes the dragged node as its last child; a leaf
				// account instead gets it as a sibling under its owner's root node.
				if (dropItem.hasChildren()) {
					model.removeNodeFromParent(dragNode);
					model.insertNodeInto(dragNode, dropNode, dropNode.getChildCount());
					if (res == null) {
						model.removeNodeFromParent(dragNode);
						node = tree.getRootNode(dropItem.getOwner());
						model.insertNodeInto(dragNode, node, node.getIndex(dropNode));
					}
				} else {
					model.removeNodeFromParent(dragNode);
					node = tree.getRootNode(dropItem.getOwner());
					model.insertNodeInto(dragNode, node, node.getIndex(dropNode));
				}
				refreshAfterDrop(dtde);
				return;
			}
		}
		dtde.rejectDrop();
	}

	/**
	 * Completes the drop and refreshes the owner.
	 *
	 * @param dtde the drop target event
	 */

	private void refreshAfterDrop(DropTargetDropEvent dtde)
	{
		// acceptDrop is called before dropComplete so the drop is reported as accepted with the
		// user's chosen action.
		dtde.acceptDrop(dtde.getDropAction());
		dtde.dropComplete(true);
		dragContext.owner.refresh();
	}
}
