/*
 * Holds one queued edit, a kind code and up to two tree nodes, and is built only through the
 * static factories below.
 */
package app.ui;

class PendingChange {

	/**
	 * add sets 0, remove sets 1 and leaves second null, and move sets 2.
	 */
	int kind;
	TreeNode4 first;
	TreeNode4 second;

	private PendingChange(int kind, TreeNode4 first, TreeNode4 second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	static PendingChange add(TreeNode4 first, TreeNode4 second) {
		return new PendingChange(0, first, second);
	}

	static PendingChange remove(TreeNode4 first) {
		return new PendingChange(1, first, null);
	}

	static PendingChange move(TreeNode4 first, TreeNode4 second) {
		return new PendingChange(2, first, second);
	}
}
