/*
 * Pairs two accounts with either a Key or a ValueRules set; the weighted constructor chains to the
 * Key one with a null Key, then stores the rules.
 */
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

	/**
	 * Set only by the weighted constructor; it stays null for links built with a Key.
	 */
	private ValueRules weights;

	/** The weighted link from one account to another (see Account.getWeightInfo). */
	Link(Account left, Account right, ValueRules weights) {
		// The cast selects the Key constructor rather than this one.
		this(left, right, (Key) null);
		this.weights = weights;
	}

	public ValueRules getWeights() {
		return weights;
	}
}
