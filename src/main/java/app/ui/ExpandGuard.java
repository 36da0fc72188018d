package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/** Keeps a tree's root expanded: collapsing the root is refused, other nodes fold as usual. */
class ExpandGuard implements TreeWillExpandListener {

    @Override
    public void treeWillExpand(TreeExpansionEvent event) {
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        if (event.getPath().getPathCount() == 1)
            throw new ExpandVetoException(event);
    }
}
