/*
 * Tracks the largest Amount among accumulated rows for a tree item, either as a rounded double or,
 * in single mode, through Amount.max on Amount values.
 */
package app.ui;

public class SampleAccumulator implements Accumulator {

	private final Session settings;
	private double maxValue = 0.0;
	private Amount current;
	private int count;

	public SampleAccumulator(Session settings) {
		this.settings = settings;
		if (settings.isSingleMode()) {
			current = Amount.ZERO;
		}
	}

	@Override
	public void reset() {		maxValue = 0.0;
		// Count is kept across resets; only the maximum is cleared.
		if (current != null) {
			current = Amount.ZERO;
		}
	}

	@Override
	public Object getValue() {		if (current == null) {			return Amount.ofRounded(settings, maxValue);
		}
		return current;
	}

	@Override
	public int getCount() {		return count;
	}

	@Override
	public void accumulate(Row row, TreeNode4 item) {
		if (row == null) return;
		count++;
		Amount value = row.getAmount(item);
		if (current == null) {
			// The running maximum starts at 0.0, so if every value is negative, say -3 and -1,
			// getValue still rounds 0.0.
			maxValue = Math.max(maxValue, value.getDoubleValue());
			return;
		}
		current = Amount.max(settings, current, value);
	}

	@Override
	public void accumulate(Row2 row, TreeNode4 item) {
		if (row == null) return;
		count++;
		Amount value = row.getValueFor(item);
		if (current == null) {
			maxValue = Math.max(maxValue, value.getDoubleValue());
			return;
		}
		current = Amount.max(settings, current, value);
	}
}
