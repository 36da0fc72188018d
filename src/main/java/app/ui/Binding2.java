/*
 * Immutable pairing of two accounts with a Session2 value; its text form is that value's text, so
 * lists show it as the value.
 */
package app.ui;

public class Binding2 {
	private final Account left;
	private final Account right;
	private final Session2 data;

	public Binding2(Account left, Account right, Session2 data) {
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

	public Session2 getData() {
		return data;
	}
	
	@Override
	public String toString() {
		return data.toString();
	}
}
