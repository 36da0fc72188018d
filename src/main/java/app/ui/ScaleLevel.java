/*
 * Immutable level and value for a session; the label is the compact-formatted value computed once,
 * and toString comes from Defaults by level.
 */
package app.ui;

public class ScaleLevel {
	
	final Session document;
	final int level;
	final double value;

	public ScaleLevel(Session document, int level, double value) {
		this.document = document; this.level = level; this.value = value;
		label = NumberFormatting.formatCompact(value);
	}

	private final String label;

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return Defaults.labelFor(level);
	}
}
