/*
 * Scale backed by a fixed value, whose cell index is computed on first use and cached; text and
 * toString use the compact two-decimal form.
 */
package app.ui;

public class ValueScale extends Scale2 {
	
	private final double value;

	ValueScale(double value) {
		this.value = value;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public String getText() {
		return format(2);
	}

	@Override
	public void render(CsvSink sink, int decimalPlaces) {
		boolean guardrail = TreeNode3.isSkipChildren();
		// Setting 2 writes the raw number; other settings write the formatted text with a decimal
		// separator.
		if (decimalPlaces == 2) {
			sink.writeNumber(value);
			if (! guardrail) return;
		}
		String text = formatWithSeparator(decimalPlaces);
		sink.write(text);
	}

	/**
	 * A value of -1 marks the index as not yet computed.
	 */
	private int cachedIndex = -1;

	@Override
	public int getIndex() {
		if (cachedIndex < 0) {
			cachedIndex = indexOfValue(value);
		}
		return cachedIndex;
	}
	
	@Override
	public String toString() {
		return format(2);
	}
}
