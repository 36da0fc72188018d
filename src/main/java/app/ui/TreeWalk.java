package app.ui;

import java.util.Iterator;

/**
 * Iterates over pairs of an entry and a node, combining the entry's
 * visible parents with the node's parents.
 */
public class TreeWalk implements Iterable<WalkStep> {

	private final TreeWalkIterator walker;

	public TreeWalk(Session context, TreeNode4 topic, Item3 node) {
		this.walker = new TreeWalkIterator(this, context, topic, node);
	}

	@Override
	public Iterator<WalkStep> iterator() {
		return walker;
	}
}
