package app.ui;

public class Binding2 {
	private final TreeNode5 left;
	private final TreeNode5 right;
	private final Session2 data;

	public Binding2(TreeNode5 left, TreeNode5 right, Session2 data) {
		this.left = left;
		this.right = right;
		this.data = data;
	}
	
	public TreeNode5 getLeft() {
		return left;
	}

	public TreeNode5 getRight() {
		return right;
	}

	public Session2 getData() {
		return data;
	}
	
	@Override
	public String toString() {
		return data.toString();
	}
}
