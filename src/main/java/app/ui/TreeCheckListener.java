package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the check box of the clicked tree node. For a kind 0 node, the kind 2
 * children are enabled or disabled to match its new state.
 */
class TreeCheckListener extends MouseAdapter {
	private final JTree tree;
        final ChoiceTree host;
	
	TreeCheckListener(ChoiceTree host, JTree tree) {
                this.host = host;
		this.tree = tree;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			CheckItem n3Item = (CheckItem) node.getUserObject();
			n3Item.box.setSelected(!n3Item.box.isSelected());

			// Kind 0 nodes enable or disable their kind 2 children.
			if (CheckItem.kindOf(n3Item) == 0) {
				for (int i = 0; i < node.getChildCount(); i++) {
					try {
						CheckItem child = (CheckItem) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
						if (CheckItem.kindOf(child) == 2) {
							child.box.setEnabled(n3Item.box.isSelected());
						}
					} catch (Exception ignored) {
					}
				}
			}

		} catch (Exception ignored) {
                } finally {
			tree.repaint();
		}
	}
}
