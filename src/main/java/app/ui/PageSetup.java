/*
 * Holds fixed print settings: title, subtitle and footer markup, a row range given by offset and
 * count, and the paper width converted from centimetres to points.
 */
package app.ui;

public class PageSetup {
	final String title;
	final String subtitle;
	final String footer;
	final int points;
	final int spanIndex;
	final int spanCount;

	public PageSetup(double paperWidthCm, int rowOffset, int rowCount, String titleMarkup, String subtitleMarkup,
			String footerMarkup) {
		// A point is 1/72 inch and an inch is 2.54 cm, so 21.0 cm gives 21 × 72 / 2.54 ≈ 595.3,
		// which rounds to 595.
		points = (int) Math.round((paperWidthCm * 72) / 2.54);

		spanIndex = rowOffset;
		spanCount = rowCount;
		title = titleMarkup;
		subtitle = subtitleMarkup;
		footer = footerMarkup;
	}

}
