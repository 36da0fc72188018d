package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The start job: the command line splits into the document to open and the options with their values. */
class StartTest {

	@Test
	void argumentsSplitIntoDocumentAndOptions() {
		final ArgParser parser = new ArgParser(new String[] { "doc.xml", "-level", "2", "-quiet" });
		assertEquals(List.of("doc.xml"), parser.positionals);
		assertEquals(Map.of("-level", "2", "-quiet", ""), parser.options);
	}
}
