package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.junit.jupiter.api.Test;

/** The model rules under the windows: reading documents, the settings store and query texts. */
class ModelTest {

	/** The document reader gives a root element whose text is the document's text, trimmed; empty input gives an empty root. */
	@Test
	void documentTextIsReadIntoTheRootElement() throws Exception {
		final ConfigElement text = DocumentParser.parse("  hello world \n".getBytes(StandardCharsets.UTF_8));
		assertTrue(text.isElement());
		assertEquals(1, text.getChildren().size());
		assertEquals("hello world", text.getText());

		final ConfigElement empty = DocumentParser.parse("");
		assertTrue(empty.getChildren().isEmpty());
		assertTrue(empty.getAttributes().isEmpty());
		assertEquals("", empty.getText());
	}

	/** Settings are kept per node and sub-node; a null value removes one, an empty node name is refused. */
	@Test
	void preferencesStoredPerNode() throws Exception {
		final String base = "t4-model-test-" + System.nanoTime();
		PreferenceStore.setBaseNode(base);
		try {
			PreferenceStore.putValueInNode("doc", "zoom", "3");
			PreferenceStore.putValueInSubNode("doc", "view", "zoom", "5");
			assertEquals("3", PreferenceStore.getValueInNode("doc", "zoom", "1"));
			assertEquals("5", PreferenceStore.getValueInSubNode("doc", "view", "zoom", "1"));
			assertEquals("1", PreferenceStore.getValueInNode("other", "zoom", "1"));

			PreferenceStore.putValueInNode("doc", "zoom", null);
			assertEquals("1", PreferenceStore.getValueInNode("doc", "zoom", "1"));
			assertEquals("5", PreferenceStore.getValueInSubNode("doc", "view", "zoom", "1"));

			PreferenceStore.putValueInNode("", "zoom", "9");
			assertEquals("1", PreferenceStore.getValueInNode("", "zoom", "1"));
		} finally {
			PreferenceStore.setBaseNode("");
			Preferences.userRoot().node(base).removeNode();
		}
	}

	/** A query text is read into its conditions: a level range "R=n" is kept and written back, an empty bound opens the
	 * range, a key without '=' is an error and an unknown key ends the query with no condition. */
	@Test
	void queryTextIsParsedIntoItsConditions() throws Exception {
		final StringBuilder level = new StringBuilder();
		new QueryFilter("R=12").appendTo(level);
		assertEquals("12", level.toString());

		final StringBuilder open = new StringBuilder();
		new QueryFilter("R=").appendTo(open);
		assertEquals("-", open.toString());

		assertThrows(Exception.class, () -> new QueryFilter("F"));
		final QueryFilter unknown = new QueryFilter("Q=1");
		assertNull(unknown.getSource());
		assertNull(unknown.getParts());
	}

	/** A feed reply is read whole when it holds a number past the int range, such as a time in milliseconds. */
	@Test
	void feedReplyWithALongNumberIsRead() {
		final JsonNode reply = ReplyParser.parse(new BufferedReader(new StringReader("{\"id\":\"t1\",\"time\":1700000000000}")), null);
		assertEquals("t1", reply.getString("id"));
	}

	/** A JSON key holding a backslash or a quote, such as a Windows path, is written escaped. */
	@Test
	void jsonKeyIsWrittenEscaped() {
		final JsonNode node = JsonNode.newObject();
		node.putInt("C:\\dir\"x", 1);
		assertTrue(node.toJsonString().contains("C:\\\\dir\\\"x"), node.toJsonString());
	}

	/** A leading [tag] is split off the text; a blank text gives an empty tag and body. */
	@Test
	void leadingTagIsSplitOffTheText() {
		assertEquals(List.of("tag", "body"), List.of(Strings.splitLeadingTag(" [tag] body")));
		assertEquals(List.of("", ""), List.of(Strings.splitLeadingTag("  ")));
	}

	/** A set of threats covers another only when it covers each of its labels. */
	@Test
	void threatsAreCoveredOnlyWhenEveryLabelIs() {
		final ThreatLabel fire = new ThreatLabel("fire", ThreatKind.THREAT);
		final ThreatLabelSet covering = new ThreatLabelSet();
		covering.add(fire);
		final ThreatLabelSet asked = new ThreatLabelSet();
		asked.add(fire);
		assertTrue(ThreatLabelSet.isCovered(covering, asked));
		asked.add(new ThreatLabel("flood", ThreatKind.LEVEL));
		assertFalse(ThreatLabelSet.isCovered(covering, asked));
	}

	/** A note kept on a reference element is the note of the catalog node the reference stands for. */
	@Test
	void noteOnAReferenceIsKeptOnItsNode() {
		final Node3 node = new Node3("n");
		final FeatureFlags notes = new FeatureFlags(null);
		notes.record(null, new TagElement(null, null, node), null, "seen");
		assertEquals("seen", notes.describe(null, node, null));
	}

	/** Undo takes back a whole group, last step first; redo puts it back; a new group drops what could be redone. */
	@Test
	void undoAndRedoWorkByWholeGroups() {
		final List<String> log = new ArrayList<>();
		final UndoHistory history = new UndoHistory();
		final Action undo = menuItem();
		final Action redo = menuItem();
		history.setActions(undo, redo);
		history.startGroup();
		history.add(step(log, "a"));
		history.add(step(log, "b"));
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		history.undo();
		assertEquals(List.of("-b", "-a"), log);
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		history.redo();
		assertEquals(List.of("-b", "-a", "+a", "+b"), log);

		history.undo();
		history.startGroup();
		history.add(step(log, "c"));
		assertFalse(redo.isEnabled());
		history.redo();
		assertEquals(List.of("-b", "-a", "+a", "+b", "-b", "-a"), log);
	}

	private static UndoableStep step(final List<String> log, final String name) {
		return new UndoableStep() {
			@Override
			public void undo() {
				log.add("-" + name);
			}

			@Override
			public void redo() {
				log.add("+" + name);
			}
		};
	}

	private static Action menuItem() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
			}
		};
	}
}
