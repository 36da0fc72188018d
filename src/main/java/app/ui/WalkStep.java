package app.ui;

public class WalkStep  {

	final TreeWalk owner;

	public WalkStep(TreeWalk owner) {
		this.owner = owner;
	}

	public TreeNode4 entry;
	public Item3 node;

	/** Where we are in the walk */
	public int depth;

}
