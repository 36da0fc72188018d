package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The start job: the command line splits into the document to open and the options with their values; closing a window. */
class StartTest {

	@Test
	void argumentsSplitIntoDocumentAndOptions() {
		final ArgParser parser = new ArgParser(new String[] { "doc.xml", "-level", "2", "-quiet" });
		assertEquals(List.of("doc.xml"), parser.positionals);
		assertEquals(Map.of("-level", "2", "-quiet", ""), parser.options);
	}

	/** Closing the top window of a project that never showed one closes nothing (no Session can be made here, so null stands for it). */
	@Test
	void closingWithNoWindowShownClosesNothing() {
		assertFalse(WindowStack.closeTop(null));
	}
}
