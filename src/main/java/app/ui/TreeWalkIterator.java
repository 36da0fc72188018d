package app.ui;

import java.util.Iterator;

// Steps through the entry's visible parents and the node's parents
class TreeWalkIterator implements Iterator<WalkStep> {

	final TreeWalk owner;
	private final boolean flatMode;

	private final TreeNode4 startEntry;
	private final Item3 startNode;

	// Keeps track of what we are currently walking so we can step progressively through
	private TreeNode4 current;
	private Item3 currentNode;
	/** 0 at the start, 1 after stepping to a node's parent,
	 * 2 after stepping to an entry's visible parent
	 */
	private int step;

	// Description of where we are, reused for every step
	private final WalkStep reusable;

	TreeWalkIterator(TreeWalk owner, Session context, TreeNode4 topic, Item3 node) {
		this.owner = owner;
		this.flatMode = context.getMode().size()==0;

		this.startEntry = topic;
		this.startNode = node;

		this.current = topic;
		this.currentNode = node;
		this.step = 0;

		this.reusable = new WalkStep(owner);
	}

	@Override
	public boolean hasNext() {
		// Tagged entries are not walked
		if (startEntry.hasTags()) return false;

		return (current != null && currentNode != null);
	}

	@Override
	public WalkStep next() {
		boolean devMode = TreeNode3.isChildrenAllowed();

		// Populate returned walkstep with the current
		reusable.entry = current;
		reusable.node = currentNode;
		reusable.depth = step;

		if (flatMode) {
			// Step through the node's parents first
			currentNode = currentNode.getParent();
			step = 1;
			if (currentNode!=null) return reusable;

			// Out of node parents: restart the node and move the entry up
			currentNode = startNode;
			current = current.getVisibleParent();
			step = 2;
			if (devMode) return reusable;
		}

		// Step through the entry's visible parents
		current = current.getVisibleParent();
		step = 2;

		// Out of entry parents: restart the entry and move the node up
		if (current==null) {
			current = startEntry;
			currentNode = currentNode.getParent();
			step = 1;
		}

		return reusable;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
