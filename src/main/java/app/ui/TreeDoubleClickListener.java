/*
 * Runs the controller's default action when the left button double-clicks a tree row whose item
 * has no children.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeDoubleClickListener extends MouseAdapter
	{

	@Override
	public void mousePressed(MouseEvent e)
		{
		if(!SwingUtilities.isLeftMouseButton(e))
			return;
		// Single presses are ignored; any click count of 2 or more is treated as a double click.
		if(e.getClickCount() < 2)
			return;
		// Any exception while resolving the row or running the action is caught and passed to
		// DebugLog.printObject.
		try
			{
			int rowAt = TreeController.getTree(this.view).getRowForLocation(e.getX(), e.getY());
			DefaultMutableTreeNode selected = (DefaultMutableTreeNode)TreeController.getTree(this.view)
					.getPathForRow(rowAt)
					.getLastPathComponent();
			Item3 item = TreeController.getItemFor(this.view, selected);
			// A node with no item, or one whose item has children, is left alone.
			if(item == null)
				return;
			if(!item.getChildren().isEmpty())
				return;
			// The clicked row is selected before the default action runs, so the action sees it as
			// the selection; the action is called with a null event.
			TreeController.getTree(this.view).setSelectionRow(rowAt);
			TreeController.getDefaultAction(this.view).actionPerformed(null);
			}
		catch(Exception e2)
			{
			DebugLog.printObject(e2);
			}
		}

	private TreeDoubleClickListener(TreeController view)
		{

		super();
		this.view = view;
		}

	final TreeController view;

	}
