package app.ui;

public class Link {
	private final TreeNode5 left;
	private final TreeNode5 right;
	private final Key data;

	Link(TreeNode5 left, TreeNode5 right, Key data) {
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

	public Key getData() {
		return data;
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
