package app.ui;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeDragListener
	implements DragSourceListener,
		DragGestureListener
{
	/**
	 * A reference to the tree component being controlled by this listener.
	 */

	private JTree tree;

	/**
	 * A reference to the drag source managed by this listener.
	 */

	private DragSource dragSource;

	/**
	 * The drag context shared with the drop target.
	 */

	private final TreeDragContext context;

	/**
	 * Constructor.
	 *
	 * @param context the drag context whose tree component is to be listened to
	 * @param actions a bitwise-or of the drag and drop actions listened to
	 */

	TreeDragListener(TreeDragContext context, int actions)
	{
		this.context = context;
		this.tree = context.tree;

		dragSource = DragSource.getDefaultDragSource();
		DragGestureRecognizer reg =
			dragSource.createDefaultDragGestureRecognizer(
				tree, actions, this);

		reg.setSourceActions(reg.getSourceActions() & ~InputEvent.BUTTON3_MASK);
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge)
	{
		TreePath path = tree.getSelectionPath();
		if ((path == null) || (path.getPathCount() <= 1)) return;

		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) path.getLastPathComponent();

		context.dragNode = node;
		context.clearDragged();
		Object value = node.getUserObject();
		if (value instanceof Account) {
			Account tna = (Account) value;
			if (!tna.getGroup().canDrag()) return;
			context.addDragged(tna);
			context.dropNode = null;
			context.sourceContext = null;
			Cursor cursor = DragSource.DefaultCopyNoDrop;
			if (dge.getDragAction() == DnDConstants.ACTION_MOVE) {
				cursor = DragSource.DefaultMoveNoDrop;
			}
			dragSource.startDrag(dge, cursor, new TreePathTransferable(path), this);
		}
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde)
	{
		return;
	}

	@Override
	public void dragExit(DragSourceEvent dse)
	{
		return;
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde)
	{
		if (context.sourceContext == null) {
			context.sourceContext = dsde.getDragSourceContext();
		}
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde)
	{
		return;
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde)
	{
		return;
	}
}
