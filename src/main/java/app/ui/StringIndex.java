package app.ui;

import java.util.ArrayList;
import java.util.List;

public class StringIndex {
	private List<String> items;

	/**
	 * Creates a new StringIndex instance.
	 */
	public StringIndex() {
		items = new ArrayList<String>();
	}

	/**
	 * Index of.
	 * 
	 * @param value
	 *            the value
	 * 
	 * @return the one-based index, the value being added if not yet present
	 */
	public int indexOf(final String value) {
		final int index = items.indexOf(value);
		if (index >= 0) {
			return index + 1;
		}
		items.add(value);
		return items.size();
	}

	/**
	 * Count.
	 * 
	 * @return the int
	 */
	public int count() {
		return items.size();
	}

	/**
	 * Value at.
	 * 
	 * @param i
	 *            the one-based index
	 * 
	 * @return the string, or an empty string if the index is out of range
	 */
	public String valueAt(final int i) {
		try {
			return items.get(i - 1);
		} catch (final Exception ignore) {
		}
		return "";
	}
}
