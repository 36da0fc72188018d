package app.ui;

/**
 * Wraps a Key and returns that key's toString as its own.
 */
public class ValueWrapper {
	private Key value;

	@Override
	public String toString() {
		return value.toString();
	}
}
