package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/** Decides which nodes of a filtered tree are shown. */
public interface NodeFilter2 {

    boolean accepts(DefaultMutableTreeNode node);
}
