/*
 * Sums row values for a tree item, or in single mode merges their Bonus cells, and reports the
 * result plus how many non-null rows were seen. The mode is fixed in the constructor by whether
 * current starts non-null.
 */
package app.ui;

public class RatioAccumulator implements Accumulator {

	private final Session settings;
	private double total = 0.0;
	private Bonus current;
	private int count;

	public RatioAccumulator(Session settings) {
		this.settings = settings;
		if (settings.isSingleMode()) {
			current = ItemRegistry.EMPTY;
		}
	}

	@Override
	public void reset() {		total = 0.0;
		// Only a non-null current is reset, so the mode chosen at construction survives resets;
		// count is left as is.
		if (current != null) {
			current = ItemRegistry.EMPTY;
		}
	}

	@Override
	public Object getValue() {		if (current == null) {			return Amount.ofRounded(settings, total);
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
		if (current == null) {
			Amount formatted = row.getFormattedValueFor(item);
			total += formatted.getDoubleValue();
			return;
		}
		Bonus value = row.getCellFor(item);
		current = ItemRegistry.merge(current, value);
	}

	@Override
	public void accumulate(Row2 row, TreeNode4 item) {
		if (row == null) return;
		count++;
		if (current == null) {
			Amount formatted = row.getFormattedValueFor(item);
			total += formatted.getDoubleValue();
			return;
		}
		Bonus value = row.getCellFor(item);
		current = ItemRegistry.merge(current, value);
	}
}
