package app.ui;

public class Link {
	private final Account left;
	private final Account right;
	private final Key data;

	Link(Account left, Account right, Key data) {
		this.left = left;
		this.right = right;
		this.data = data;
	}
	
	public Account getLeft() {
		return left;
	}

	public Account getRight() {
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
