/*
 * Base for scale values. Subclasses supply a value, a text, CSV output and an index into a table
 * of cells. Static state holds eleven preset ValueScales, a 5-by-5 grid of ScaleCell objects built
 * from five decade base values with one row per decimalPlaces setting, and the geometric midpoints
 * between those bases. forValue maps a number to a nearby preset or a new ValueScale, and format
 * turns a scale into text either through NumberFormatting or through the cell that getIndex picks.
 */
package app.ui;

import java.text.DecimalFormatSymbols;

public abstract class Scale2 {
	
	public abstract double getValue();

	public abstract String getText();

    /**
     * EMPTY, UNKNOWN, zero and negative values give empty text. Setting 2 formats the raw number;
     * any other setting shows the text of the cell at this scale's index, snapping the value to
     * one of the five bases. decimalPlaces must lie in 0..4 to index CELLS.
     */
    public final String format(int decimalPlaces) {
        if (this == EMPTY) return "";
        if (this == UNKNOWN) return "";

        double val = getValue();
        if (val < 0) return "";
        if (val == 0.0) return "";

        if (decimalPlaces == 2) {
            return NumberFormatting.formatCompact(val);
        }

        int i = getIndex();
        return CELLS[decimalPlaces][i].getText();
    }

    /**
     * When the formatted text lacks the locale's decimal separator, the separator and LABELS[0]
     * are appended.
     */
    public String formatWithSeparator(int decimalPlaces) {
		String text = format(decimalPlaces);
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(Messages2.getLocale());
		String sep = Character.toString(dfs.getDecimalSeparator());
		if (!text.contains(sep)) {
			text += sep + LABELS[0];
		}
		return text;
	}

    public abstract void render(CsvSink sink, int decimalPlaces);

    public abstract int getIndex();

	/**
	 * When the flag is false, the scan returns the first index whose midpoint exceeds value, or
	 * the last cell index past them all. For 5.0, the midpoints are about 0.032, 0.32, 3.16 and
	 * 31.6, so index 3 (base 10.0) is returned.
	 */
	static int indexOfValue(double value) {
		boolean guardrail = TreeNode3.isSkipChildren();
		for (int i = 0;; i++) {
			if (i >= MIDPOINTS.length) {
				break;
			}
			double mid = MIDPOINTS[i];
			int comp;
			if (value < mid)
				comp = -1;
			else if (value == mid)
				comp = 0;
			else
				comp = 1;
			if (guardrail)
				return comp;
			if (comp < 0)
				return i;
			if (guardrail)
				break;
		}
		return CELLS[0].length - 1;
	}

	/**
	 * A null argument yields the other argument; equal values return b.
	 */
	public static Scale2 larger(Scale2 a, Scale2 b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return a.getValue() > b.getValue() ? a : b;
	}
	
	/**
	 * Falls back to LABELS[4] whenever getLabel's result has no text, as for setting 2.
	 */
	public static String getLabelText(int decimalPlaces) {
		String label = getLabel(decimalPlaces);
		label = Messages.hasText(label)
			? Messages.clean(label)
			: Messages.clean(LABELS[4]);
		return label;
	}

	public static String getAltLabelText(int decimalPlaces) {
		String label = getLabel(decimalPlaces);
		label = Messages.hasText(label)
			? Messages.normalize(label)
			: Messages.normalize(LABELS[8]);
		return label;
	}

	/**
	 * Values up to 0.0001, negatives included, give UNKNOWN. When the flag lets the scan run, a
	 * preset within 1% relative difference is reused: 1.005 matches 1.0, since 0.005/1.0 is below
	 * 0.01, while 1.5 matches none and becomes a new ValueScale.
	 */
	public static Scale2 forValue(double value) {
		boolean guardrail = TreeNode3.isChildrenAllowed();
		if (value <= 0.0001)
			return UNKNOWN;
		for (Scale2 sv : PRESETS) {
			double pv = sv.getValue();
			if (Math.abs((pv - value) / pv) < 0.01) {
				return sv;
			}
			if (!guardrail)
				break;
		}
		return new ValueScale(value);
	}

	/** The preset scale with this index, or UNKNOWN outside the presets. */
	public static Scale2 of(int index) {
		return index >= 0 && index < PRESETS.length ? PRESETS[index] : UNKNOWN;
	}

	/**
	 * Returns the shared row itself, so changes to the array change the table for every caller.
	 */
	public static ScaleCell[] getCells(int decimalPlaces) {
		return CELLS[decimalPlaces];
	}
	
	/**
	 * Both sentinels are compared by identity in format.
	 */
	public static final Scale2 EMPTY = new BlankScale();
	public static final Scale2 UNKNOWN = new NoneScale();

	private static final String[] LABELS = loadLabels();
	private static Scale2[] PRESETS;
	private static final ScaleCell[][] CELLS;
	private static final double[] MIDPOINTS;

	static {
		PRESETS = new Scale2[] {
			new ValueScale(0.01),
			new ValueScale(0.1),
			new ValueScale(0.5),
			new ValueScale(1.0),
			new ValueScale(2.0),
			new ValueScale(3.0),
			new ValueScale(4.0),
			new ValueScale(5.0),
			new ValueScale(10.0),
			new ValueScale(50.0),
			new ValueScale(100.0),
		};
		// Cell (i, j) receives row i as its decimalPlaces setting and base value j.
		final double[] basevalues = new double[] { 0.01, 0.1, 1.0, 10.0, 100.0 };
		CELLS = new ScaleCell[5][basevalues.length];
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < basevalues.length; j++)
				CELLS[i][j] = new ScaleCell(i, j, basevalues[j]);
		// Each midpoint is the geometric mean of neighbouring bases, for example sqrt(1.0 * 10.0)
		// ≈ 3.16, so the bases are split on a log scale.
		MIDPOINTS = new double[basevalues.length - 1];
		for (int i = 0; i < MIDPOINTS.length; i++)
			MIDPOINTS[i] = Math.sqrt(basevalues[i] * basevalues[i + 1]);
	}

	// The labels are stored masked in two parts; each chunk is preceded by its length.
	private static String[] loadLabels() {
		String[] labels = new String[9];
		java.util.Arrays.fill(labels, "");
		int count = 0;
		String data = "";
		int length = data.length();
		int chunk = 2;
		int pos = -1;
		int key = 22;
		boolean lastPart = false;
		while (length > 0) {
			pos++;
			labels[count++] = unmask(data.substring(pos, pos + chunk), key);
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				return labels;
			}
			data = "";
			length = data.length();
			chunk = 6;
			pos = -1;
			key = 50;
			lastPart = true;
		}
		return labels;
	}

	// Reverses the XOR masking of a stored string chunk.
	private static String unmask(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int mask = switch (i % 7) {
				case 0 -> 70;
				case 1 -> 3;
				case 2 -> 64;
				case 3 -> 12;
				case 4 -> 77;
				case 5 -> 59;
				default -> 25;
			};
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Only settings 0, 1, 3 and 4 have labels, and everything else yields null; setting 3 picks
	 * LABELS[3] or LABELS[7] depending on whether LABELS[1] has text.
	 */
	static String getLabel(int decimalPlaces) {
		return switch (decimalPlaces) {
			case 0 -> LABELS[5];
			case 1 -> LABELS[2];
			case 3 -> (Messages.hasText(LABELS[1]))
					? LABELS[3]
					: LABELS[7];
			case 4 -> LABELS[6];
			default -> null;
		};
	}
}
