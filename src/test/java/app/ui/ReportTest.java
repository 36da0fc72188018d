package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/**
 * The rules the report and export writers rest on. The jobs themselves need an open document, and no
 * Session can be made (PolicyStore.java:513-514 cuts its summary by the length of a hidden entry).
 */
class ReportTest {

	/** HTML report text: plain text passes as it is, markup characters never reach the page raw. */
	@Test
	void htmlReportTextKeepsMarkupCharactersOut() {
		final StringWriter out = new StringWriter();
		final HtmlWriter html = new HtmlWriter(new PrintWriter(out));
		html.bufferText("Assets of site 1");
		html.bufferText("R&D <b>");
		final String page = out.toString();
		assertTrue(page.lines().anyMatch("Assets of site 1"::equals), page);
		assertFalse(page.contains("<") || page.contains(">") || page.contains("&"), page);
		assertEquals("", HtmlWriter.escapeHtml(null));
	}

	/** An HTML table started by its column count has no alignment letters: rows and cells take the defaults. */
	@Test
	void htmlTableWithoutAlignmentLettersWritesItsCells() {
		final StringWriter out = new StringWriter();
		final HtmlWriter html = new HtmlWriter(new PrintWriter(out));
		html.writeCount(2);
		html.endMarkup();
		html.openLeftCell();
		html.closeLeftCell();
		html.openRightCell();
		html.flushAll();
		assertEquals(4, out.toString().lines().count(), out.toString());
	}

	/** A table cell's value is read with its row key and its column key selected together; the next row key replaces the last. */
	@Test
	void tableCellKeepsItsRowAndColumnKeys() {
		final AppContext context = new AppContext((Session) null, (CsvSink) null, null);
		final Key row = new Key("r1", "r1", null);
		context.select(row);
		context.select(TreeNode4.ROOT);
		assertSame(row, context.getKey());
		assertSame(TreeNode4.ROOT, context.getCurrentRoute());
		final Key next = new Key("r2", "r2", null);
		context.select(next);
		assertSame(next, context.getKey());
	}

	/** Radar charts place a label for each row, on as few as three rows. */
	@Test
	void radarChartsOfThreeToEightRowsAreBuilt() {
		for (int size = 3; size <= 8; size++) {
			final SortableRows rows = new SortableRows("rows");
			for (int row = 0; row < size; row++)
				rows.addRow("row " + row);
			final AxisScale scale = new AxisScale("scale");
			scale.addMark("0", 0);
			scale.addMark("10", 10);
			final ResultTable table = new ResultTable("chart", rows, scale, new SeriesList());
			new RadarPlot2(table);
			new RadarWedgePlot(table);
		}
	}
}
